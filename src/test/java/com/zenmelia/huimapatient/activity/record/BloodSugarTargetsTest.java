/*
 * Runs the blood-sugar targets round trip: from the report's settings link it opens the targets
 * screen, sets the fasting and after-meal maxima and HbA1c through the number dialog, saves, and
 * reads the values back from the server. A report opened afterwards shows the new ranges and
 * judges the single 6.5 fasting reading against them. Resetting to the defaults restores the 7.0
 * and 10.0 maxima, and the reading counts as normal again. Each step that talks to the server is
 * followed by awaitRequests before its result is checked.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.record.BloodSugarRecordTest.TODAY;
import static com.zenmelia.huimapatient.activity.record.BloodSugarRecordTest.record;
import static com.zenmelia.huimapatient.activity.record.BloodSugarRecordTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.NumberPicker;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The blood-sugar targets: set on their screen, reset to the defaults, used by the report. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarTargetsTest {

    @Test
    public void targetsAreSetAndResetAndTheReportJudgesByThem() throws Exception {
        UserModel user = Server.loggedInUser();
        // One fasting reading of 6.5 lies below the default 7.0 maximum but above the 6.1 set
        // below, so its judgement shows which targets the report is using.
        record(user, "6.5", "0", TODAY + " 06:30:00");

        AnalysisReportActivity report = Robolectric.buildActivity(AnalysisReportActivity.class).setup().get();
        awaitRequests();
        report.findViewById(R.id.tv_xtmb_setting).performClick();
        // waitForStart gives the intent the report started on the settings click, so the targets
        // screen opens as it would from the report.
        ChangeBloodSugerActivity targets = Robolectric.buildActivity(ChangeBloodSugerActivity.class,
                waitForStart(report)).setup().get();
        awaitRequests();
        targets.findViewById(R.id.tv_emptymax).performClick();
        // Each pick acts on the dialog the click just before it opened: 6 and 1 give 6.1 for the
        // fasting maximum, 8 and 5 give 8.5 after meals, and 6 and 5 give 6.5 for HbA1c.
        pick(6, 1);
        targets.findViewById(R.id.tv_noemptymax).performClick();
        pick(8, 5);
        targets.findViewById(R.id.tv_hba1c).performClick();
        pick(6, 5);
        assertEquals("6.1", text(targets, R.id.tv_emptymax));
        targets.findViewById(R.id.tv_save_btn).performClick();
        awaitRequests();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // A successful save also closes the screen.
        assertTrue(targets.isFinishing());
        // Reads the targets straight from the server, which shows the save reached it and did not
        // only change the screen.
        Map<String, Object> stored = Server.api("bloodreport", "gettargetindicators", "userid", user.getUserid());
        assertEquals("6.1", stored.get("emptymax"));
        assertEquals("8.5", stored.get("noemptymax"));
        assertEquals("6.5", stored.get("hba1c"));

        // the 6.5 fasting value is now above target
        report = Robolectric.buildActivity(AnalysisReportActivity.class).setup().get();
        awaitRequests();
        assertEquals("4.4-6.1", text(report, R.id.tv_xtmb_kongfu_value));
        assertEquals("4.4-8.5", text(report, R.id.tv_xtmb_canhou_value));
        assertEquals("1次", text(report, R.id.tv_high));

        targets = Robolectric.buildActivity(ChangeBloodSugerActivity.class).setup().get();
        awaitRequests();
        targets.findViewById(R.id.tv_default_btn).performClick();
        awaitRequests(); // the defaults are set, then the screen asks for its targets again
        awaitRequests();
        assertEquals("7.0", text(targets, R.id.tv_emptymax));
        assertEquals("10.0", text(targets, R.id.tv_noemptymax));
        report = Robolectric.buildActivity(AnalysisReportActivity.class).setup().get();
        awaitRequests();
        // Under the default 7.0 maximum the 6.5 reading is normal again: no high reading and one
        // normal.
        assertEquals("4.4-7.0", text(report, R.id.tv_xtmb_kongfu_value));
        assertEquals("0次", text(report, R.id.tv_high));
        assertEquals("1次", text(report, R.id.tv_normal));
    }

    /** Turns the two wheels of the open number dialog to whole.tenth and confirms. */
    private static void pick(int whole, int tenth) {
        // The latest dialog is the one the preceding click opened, so pick must directly follow
        // that click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        turn(dialog.findViewById(R.id.numberPicker1), whole);
        turn(dialog.findViewById(R.id.numberPicker2), tenth);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * NumberPicker.setValue does not notify the value-change listener, so the listener is called
     * by hand with the old and new values, as a user's scroll would do.
     */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }
}
