/*
 * Tests the Bluetooth glucometer upload on WeiceBind2Activity against the test server, with Meter
 * playing the device over shadowed Bluetooth. Each test binds a fresh random serial, queues
 * readings on the meter, opens the screen, switches the meter on, taps the update button and lets
 * the meter answer. It then compares the day's server records as period, value and device strings.
 * The second test first adds a typed-in record, so one meter reading conflicts and the replace
 * dialog appears.
 */
package com.zenmelia.huimapatient.weice;

import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.record.AnalysisReportActivity;
import com.zenmelia.huimapatient.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The Bluetooth glucometer (微策一诺) hands its readings over to WeiceBind2Activity, which uploads them. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSyncTest {

    private UserModel user;
    private String sn;

    @Before
    public void aUserWithABoundMeter() throws Exception {
        user = Server.loggedInUser();
        // A random serial per run, zero-padded to ten digits so runs are unlikely to share one;
        // for example, 42 gives WC0000000042.
        sn = String.format("WC%010d", new Random().nextInt(1000000000));
        Server.api("weicegprs", "bindweicegprsdevice", "userid", user.getUserid(), "token", user.getToken(), "devicesn", sn);
        // Both are set before any screen is built, so the screen starts with an LE-capable,
        // enabled adapter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The day's blood-sugar records at the server: "period value device" each. */
    private List<String> records(String day) throws Exception {
        List<Map<String, Object>> rows = Server.api("record", "getrecordlistfromapp", "userid", user.getUserid(),
                "token", user.getToken(), "querytype", "1", "startdate", day, "enddate", day, "page", "1", "pagesize", "20");
        List<String> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            // Each row becomes one string such as "0 6.5 1", so a whole day compares with one list
            // equality, in the order the server returns the rows.
            found.add(row.get("period") + " " + row.get("value") + " " + row.get("blooddevice"));
        }
        return found;
    }

    @Test
    public void theMetersReadingsAreReadCheckedAndStoredAsBloodSugarRecords() throws Exception {
        Meter meter = new Meter(sn);
        meter.measured(2025, 3, 5, 7, 30, 6.5);
        meter.measured(2025, 3, 5, 19, 10, 12.3);
        WeiceBind2Activity screen = Robolectric.buildActivity(WeiceBind2Activity.class).setup().get();
        View bound = screen.findViewById(R.id.ll_binded_weice);
        waitFor(() -> bound.getVisibility() == View.VISIBLE);

        meter.switchOn();
        // the meter told its serial number, then took the clock (a command the app puts together with its CRC)
        assertEquals(List.of(0x77, 0x44), meter.taken);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());

        shadowOf((View) screen.findViewById(R.id.tv_update_weice_data)).checkedPerformClick();
        // Answers the read command the tap wrote: the meter sends both readings and then clears
        // them, so a second request would get none.
        meter.answer();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AnalysisReportActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The later evening reading comes first; the last field, 1, marks both as meter readings,
        // unlike the typed-in 0 in the next test.
        assertEquals(List.of("5 12.3 1", "0 6.5 1"), records("2025-03-05"));
        // the upload is today's 记录血糖 on the home's task list
        List<Map<String, Object>> tasks = Server.api("task", "gettasklist", "userid", user.getUserid(), "token", user.getToken());
        assertEquals("1", tasks.stream().filter(t -> "记录血糖".equals(t.get("taskname"))).findFirst().get().get("finishedTimes"));
    }

    @Test
    public void aReadingOnAPeriodTypedInReplacesThatRecordOnlyWhenTheUserSaysSo() throws Exception {
        // Typed in under period 0 at 07:00 as device 0, so the meter's 07:45 reading of 7.1 falls
        // on the same period and conflicts.
        Server.call("hmylrecordhttpservice", "recordBlood", "patientid", user.getUserid(), "bsvalue", "5.8",
                "period", "0", "islowblood", "0", "isdrug", "0", "adddate", "2025-03-06 07:00", "remark", "");
        Meter meter = new Meter(sn);
        meter.measured(2025, 3, 6, 7, 45, 7.1);
        meter.measured(2025, 3, 6, 12, 30, 8.4);
        WeiceBind2Activity screen = Robolectric.buildActivity(WeiceBind2Activity.class).setup().get();
        View bound = screen.findViewById(R.id.ll_binded_weice);
        waitFor(() -> bound.getVisibility() == View.VISIBLE);
        meter.switchOn();
        shadowOf((View) screen.findViewById(R.id.tv_update_weice_data)).checkedPerformClick();
        meter.answer();

        // the fasting reading meets the typed-in one: the app asks; the other one is stored
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_weice_upload_content) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您上传的数据中，有1条与手动输入的血糖数据发生冲突，是否覆盖手动输入的血糖数据？",
                ((TextView) dialog.findViewById(R.id.tv_weice_upload_content)).getText().toString());
        // Before the user answers, only the non-conflicting 8.4 reading is stored, and the
        // typed-in 5.8 still stands.
        assertEquals(List.of("3 8.4 1", "0 5.8 0"), records("2025-03-06"));

        // replace, and don't ask again
        dialog.findViewById(R.id.ll_check_tip).performClick();
        dialog.findViewById(R.id.tv_determine).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // After confirming, the 7.1 meter reading has replaced the typed-in record of the same
        // period.
        assertEquals(List.of("3 8.4 1", "0 7.1 1"), records("2025-03-06"));
        Map<String, Object> device = Server.api("weicegprs", "getuserweicegprsdevice",
                "userid", user.getUserid(), "token", user.getToken());
        // The don't-ask-again choice is kept on the server as the meter's replace setting.
        assertEquals("1", device.get("replace"));
    }
}
