/*
 * Exercises the record history and edit screens against the test server. Records are put straight
 * on the server with BloodSugarRecordTest.record and read back with its blood helper. Each screen
 * is built from the Intent its parent started. A child's result is handed back with receiveResult,
 * because nothing in these tests delivers it otherwise. awaitRequests follows each action that
 * loads or saves, before the list or the stored records are read. Row counts leave out the list's
 * load-more footer.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.record.BloodSugarRecordTest.TODAY;
import static com.zenmelia.huimapatient.activity.record.BloodSugarRecordTest.blood;
import static com.zenmelia.huimapatient.activity.record.BloodSugarRecordTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The record history: listing by type and dates, and editing and deleting a blood-sugar record. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarHistoryTest {

    /**
     * Today minus the given days, in the same yyyy-MM-dd form as TODAY. For example, daysAgo(3) on
     * the 10th of a month gives the 7th.
     */
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void theHistoryListsWithinDatesAndByTypeAndItsRowsAreEditedAndDeleted() throws Exception {
        UserModel user = Server.loggedInUser();
        record(user, "5.6", "0", TODAY + " 06:40:00");
        record(user, "9.2", "3", TODAY + " 12:50:00");
        record(user, "6.8", "6", daysAgo(3) + " 21:30:00");
        // Four records: two today, one three days back and one 40 days back. The last lies outside
        // the default 30-day range.
        record(user, "6.0", "0", daysAgo(40) + " 07:00:00");

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        record.findViewById(R.id.tv_right).performClick(); // 历史记录: the blood-sugar history
        HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class,
                waitForStart(record)).setup().get();
        awaitRequests();
        ListView list = history.findViewById(R.id.lv_record);
        // the last 30 days, newest first
        assertEquals(3, rows(list));
        // getView builds the row at position 0. That is today's 12:50 record, the newest, ahead of
        // today's 06:40.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("午餐后两小时血糖", text(first, R.id.tv_name));
        assertEquals("9.2", text(first, R.id.tv_value));
        assertEquals("12:50", text(first, R.id.tv_time));

        history.findViewById(R.id.tv_date_start).performClick();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -45);
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Moves the start date 45 days back, which takes in the 40-day-old record once the search
        // button is pressed.
        dates.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the date dialog's confirmation reach the screen before the search is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        history.findViewById(R.id.tv_lookfor).performClick();
        awaitRequests();
        assertEquals(4, rows(list));

        // another type (blood pressure): none of these
        history.findViewById(R.id.rl_title_mid).performClick();
        // dropDownItem reads the latest popup window, so the title must be clicked first to open
        // the drop-down.
        dropDownItem(history, R.id.ll_dropdown_6).performClick();
        awaitRequests();
        assertEquals("血压", text(history, R.id.tv_title));
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_record_list_no_data).getVisibility());
        history.findViewById(R.id.rl_title_mid).performClick();
        dropDownItem(history, R.id.ll_dropdown_1).performClick(); // 全部
        awaitRequests();
        assertEquals(4, rows(list));

        // edit the first row: value and remark
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent toEdit = waitForStart(history);
        RecordEditActivity edit = Robolectric.buildActivity(RecordEditActivity.class, toEdit).setup().get();
        awaitRequests();
        EditText value = edit.findViewById(R.id.mearsure_value);
        assertEquals("9.2", value.getText().toString());
        assertEquals(TODAY + " 12:50", text(edit, R.id.tv_measure_date));
        assertEquals("午餐后两小时", text(edit, R.id.tv_measure_time));
        value.setText("8.4");
        edit.findViewById(R.id.tv_measure_comment).performClick();
        Intent toRemark = waitForStart(edit);
        RecordEditRemarksActivity remark = Robolectric.buildActivity(RecordEditRemarksActivity.class, toRemark)
                .setup().get();
        ((EditText) remark.findViewById(R.id.et_add_remarks)).setText("午饭吃了面条");
        remark.findViewById(R.id.tv_right).performClick();
        // The remark screen's result is passed to the edit screen by hand, along with the Intent
        // that started it.
        shadowOf(edit).receiveResult(toRemark, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        edit.findViewById(R.id.tv_save).performClick();
        awaitRequests();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful save also opens the tip screen.
        assertEquals(RecorderBloodTipDialog.class.getName(), waitForStart(edit).getComponent().getClassName());
        // RESULT_OK from the edit screen is fed to the history. After the following requests, a
        // freshly built first row shows the edited value and remark.
        shadowOf(history).receiveResult(toEdit, Activity.RESULT_OK, null);
        awaitRequests();
        first = list.getAdapter().getView(0, null, list);
        assertEquals("8.4", text(first, R.id.tv_value));
        assertEquals("午饭吃了面条", text(first, R.id.tv_remark));

        // delete the bedtime record of three days ago (the third row)
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        toEdit = waitForStart(history);
        edit = Robolectric.buildActivity(RecordEditActivity.class, toEdit).setup().get();
        awaitRequests();
        // 6.8 confirms that position 2, newest first, was the record from three days ago.
        assertEquals("6.8", ((EditText) edit.findViewById(R.id.mearsure_value)).getText().toString());
        edit.findViewById(R.id.tv_delete).performClick();
        awaitRequests();
        assertTrue(edit.isFinishing());
        shadowOf(history).receiveResult(toEdit, Activity.RESULT_OK, null);
        awaitRequests();
        // Four rows less the deleted one.
        assertEquals(3, rows(list));
        // The type argument is given explicitly because isEmpty leaves blood's generic result
        // nothing to infer from.
        assertTrue(BloodSugarRecordTest.<List<?>>blood(user, daysAgo(3)).isEmpty());
        List<Map<String, Object>> today = blood(user, TODAY);
        // Index 1 of today's records is the lunch one; the 06:40 fasting record comes before it.
        assertEquals("8.4", today.get(1).get("bsvalue"));
        assertEquals("午饭吃了面条", today.get(1).get("remark"));
    }

    @Test
    public void aRecordIsNotMovedToAPeriodAlreadyRecordedThatDay() throws Exception {
        UserModel user = Server.loggedInUser();
        record(user, "5.9", "0", TODAY + " 06:40:00");
        record(user, "7.7", "2", TODAY + " 11:30:00");
        List<Map<String, Object>> rows = Server.api("record", "getrecordlistfromapp", "userid", user.getUserid(),
                "startdate", TODAY, "enddate", TODAY, "querytype", "1", "page", "1", "pagesize", "20");
        // Row 0 is the 11:30 record, the newest. A Gson round trip turns the server's map into the
        // RecordHistoryNewModel the edit screen is given in its data extra.
        RecordHistoryNewModel lunch = new Gson().fromJson(new Gson().toJson(rows.get(0)), RecordHistoryNewModel.class);

        RecordEditActivity edit = Robolectric.buildActivity(RecordEditActivity.class,
                new Intent().putExtra("data", lunch)).setup().get();
        awaitRequests();
        edit.findViewById(R.id.tv_measure_time).performClick();
        // Item 1 is 空腹, period 0, which the 06:40 record already holds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 空腹, taken
        edit.findViewById(R.id.tv_save).performClick();
        awaitRequests();

        assertEquals("已记录，不能重复记录", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> today = blood(user, TODAY);
        // Both records keep their periods, and the lunch value is unchanged.
        assertEquals("0", today.get(0).get("period"));
        assertEquals("2", today.get(1).get("period"));
        assertEquals("7.7", today.get(1).get("bsvalue"));
    }

    /** The list's rows, without its load-more footer. */
    private static int rows(ListView list) {
        // A ListView with footers wraps its adapter, so getCount includes the footer views; they
        // are subtracted here.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup for a row view built by the adapter, not for a view in the activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An item of the type drop-down (a popup window). */
    private static View dropDownItem(Activity activity, int id) {
        // Reads the most recent popup window the application saw, so it must follow the click that
        // opened the drop-down.
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
