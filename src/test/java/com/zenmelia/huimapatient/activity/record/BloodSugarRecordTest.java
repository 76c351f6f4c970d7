/*
 * Records blood-sugar values through RecordActivity and Record2Activity and checks what the test
 * server stored, read back through getBloodType. Values are entered three ways: dragging the
 * ruler, typing into the field, or turning the dial dialog's two wheels. A save the server refuses
 * leaves the value in a local queue under key_bs_recordlist. That queue is sent the next time a
 * record screen opens. A value out of range is refused before it is queued. record, blood, TODAY
 * and text are package-visible and are also used by BloodSugarHistoryTest.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.BSrecordListModel;
import com.zenmelia.huimapatient.model.BSrecordModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recording a blood-sugar value: the record screen, its remark screen and the tip. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarRecordTest {

    /**
     * Today as yyyy-MM-dd, computed once when the class loads and shared with
     * BloodSugarHistoryTest.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void aValueIsRecordedAndTheTipShowsTheVerdictOnTheUsersTargets() throws Exception {
        UserModel user = Server.loggedInUser();
        // This user's targets: fasting 4.0 to 6.1, non-fasting 4.0 to 8.0, and an HbA1c target of
        // 6.5.
        Server.api("bloodreport", "settargetindicators", "userid", user.getUserid(), "emptymin", "4.0",
                "emptymax", "6.1", "noemptymin", "4.0", "noemptymax", "8.0", "hba1c", "6.5");

        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity record = screen.get();
        awaitRequests();
        // Before any input the field shows 7.0.
        assertEquals("7.0", text(record, R.id.mearsure_value));
        dragRuler(record.findViewById(R.id.ruler), 5); // five tenths down
        // 7.0 less five ticks of 0.1 gives 6.5.
        assertEquals("6.5", text(record, R.id.mearsure_value));
        record.findViewById(R.id.tv_measure_time).performClick();
        // Item 1 is stored as period 0, as the check on stored records shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 空腹
        // yesterday, 07:30
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, -1);
        when.set(Calendar.HOUR_OF_DAY, 7);
        when.set(Calendar.MINUTE, 30);
        record.findViewById(R.id.tv_measure_date).performClick();
        pickTime(ShadowAlertDialog.getLatestAlertDialog(), when);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(when.getTime());
        assertEquals(day, ((TextView) record.findViewById(R.id.tv_measure_date)).getText().toString());
        assertEquals("07:30", ((TextView) record.findViewById(R.id.tv_measure_hour)).getText().toString());
        // Marks the reading as low blood, stored as islowblood 1. The refused medicine click
        // leaves isdrug at 0.
        record.findViewById(R.id.tv_report_low).performClick();
        record.findViewById(R.id.tv_had_medicine).performClick(); // no drug data yet: refused
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您没有输入任何药物信息"));

        record.findViewById(R.id.tv_measure_comment).performClick();
        RecordRemarksActivity remarks = Robolectric.buildActivity(RecordRemarksActivity.class,
                waitForStart(record)).setup().get();
        ((EditText) remarks.findViewById(R.id.et_add_remarks)).setText("早餐前散步半小时");
        remarks.findViewById(R.id.tv_right).performClick();
        assertTrue(remarks.isFinishing());
        // Pausing and resuming the record screen is what brings the remark saved on the remarks
        // screen into its comment view.
        screen.pause().resume();
        assertEquals("早餐前散步半小时", ((TextView) record.findViewById(R.id.tv_measure_comment)).getText().toString());

        record.findViewById(R.id.tv_save).performClick();
        Intent toTip = waitForStart(record);
        RecorderBloodTipDialog tip = Robolectric.buildActivity(RecorderBloodTipDialog.class, toTip).setup().get();
        // 6.5 is above this user's fasting target of 6.1 (the default would be 7.0)
        assertEquals(tip.getString(R.string.ui_bloodsugar_high), text(tip, R.id.tv_message));
        assertEquals("+2积分", text(tip, R.id.tv_score));
        tip.findViewById(R.id.tv_report).performClick();
        assertEquals(AnalysisReportActivity.class.getName(), waitForStart(tip).getComponent().getClassName());

        // Exactly one record for that day, holding every value entered above, with the seconds
        // stored as 00.
        List<Map<String, Object>> stored = Server.call("hmylrecordhttpservice", "getBloodType",
                "patientid", user.getUserid(), "adddate", day);
        assertEquals(1, stored.size());
        assertEquals("6.5", stored.get(0).get("bsvalue"));
        assertEquals("0", stored.get(0).get("period"));
        assertEquals("1", stored.get(0).get("islowblood"));
        assertEquals("0", stored.get(0).get("isdrug"));
        assertEquals(day + " 07:30:00", stored.get(0).get("adddate"));
        assertEquals("早餐前散步半小时", stored.get(0).get("remark"));
    }

    @Test
    public void recordingThePeriodAgainOffersToReplaceTheRecord() throws Exception {
        UserModel user = Server.loggedInUser();
        // A fasting record already exists today, so a second fasting value must trigger the
        // replace offer.
        record(user, "5.6", "0", TODAY + " 06:40:00");

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        awaitRequests();
        record.findViewById(R.id.tv_measure_time).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 空腹
        // the value picked on the dial's wheels: 35.5 is refused, 7.8 goes into the field
        record.findViewById(R.id.im_dot).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        // 35.5 is refused with the unit message, and the dialog stays open for another try.
        pickOnDial(wheels, 35, 5);
        assertEquals("您输入的数值有误，请注意血糖的单位是否为mmol/L", ShadowToast.getTextOfLatestToast());
        assertTrue(wheels.isShowing());
        pickOnDial(wheels, 7, 8);
        assertFalse(wheels.isShowing());
        assertEquals("7.8", text(record, R.id.mearsure_value));
        assertEquals(record.getResources().getColor(R.color.te60012), // above the fasting 7.0
                ((TextView) record.findViewById(R.id.mearsure_value)).getCurrentTextColor());
        // leaving now asks first; its 保存 saves as the save button does
        record.findViewById(R.id.tv_left).performClick();
        assertEquals("血糖记录未保存，是否要保存？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // In this dialog the save choice sits on the negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the dialog's click, and awaitRequests lets the save request answer before
        // the offer is read.
        awaitRequests();

        ShadowAlertDialog offer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("已经记录", offer.getTitle().toString());
        assertEquals("您今日已记录过该时段的血糖，是否要替代掉原来的记录？", offer.getMessage().toString());
        List<Map<String, Object>> stored = Server.call("hmylrecordhttpservice", "getBloodType",
                "patientid", user.getUserid(), "adddate", TODAY);
        // Until the offer is accepted, the old 5.6 stays the only record.
        assertEquals(1, stored.size());
        assertEquals("5.6", stored.get(0).get("bsvalue"));

        // Accepting replaces the record rather than adding one: still one record, now holding 7.8.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RecorderBloodTipDialog.class.getName(), waitForStart(record).getComponent().getClassName());
        stored = Server.call("hmylrecordhttpservice", "getBloodType", "patientid", user.getUserid(), "adddate", TODAY);
        assertEquals(1, stored.size());
        assertEquals("7.8", stored.get(0).get("bsvalue"));
    }

    @Test
    public void aValueThatCouldNotBeSentIsKeptAndSentWhenTheScreenOpensAgain() throws Exception {
        UserModel user = Server.loggedInUser();
        // the session ends (a login elsewhere): the server refuses what this one sends
        Map<String, Object> later = Server.login(user.getMobile(), "secret1");

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        awaitRequests();
        ((EditText) record.findViewById(R.id.mearsure_value)).setText("9.4");
        record.findViewById(R.id.tv_measure_time).performClick();
        // Item 6 is stored as period 5, just as item 1 becomes period 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // 晚餐后两小时
        record.findViewById(R.id.tv_save).performClick();
        awaitRequests();
        BSrecordListModel kept = (BSrecordListModel) SPUtil.getObjectFromShare("key_bs_recordlist");
        assertEquals(1, kept.getList_record().size());
        assertEquals("9.4", kept.getList_record().get(0).getBsvalue());
        // The refused value sits in the local queue and nothing reached the server.
        assertTrue(this.<List<?>>blood(user, TODAY).isEmpty());

        // signed in again: the next time the screen opens the kept value goes out
        SPUtil.saveObjectToShare("key_userinfo", new Gson().fromJson(new Gson().toJson(later), UserModel.class));
        // Only building and setting up the screen is needed: no click sends the queued value.
        Robolectric.buildActivity(RecordActivity.class).setup();
        awaitRequests();
        List<Map<String, Object>> stored = blood(user, TODAY);
        assertEquals(1, stored.size());
        assertEquals("9.4", stored.get(0).get("bsvalue"));
        assertEquals("5", stored.get(0).get("period"));
        // The queue is emptied once the value has gone out.
        assertTrue(((BSrecordListModel) SPUtil.getObjectFromShare("key_bs_recordlist")).getList_record().isEmpty());
    }

    @Test
    public void aKeptValueSentWhenRecord2OpensLeavesTheReadingBeingEntered() throws Exception {
        UserModel user = Server.loggedInUser();
        // A queued record built by hand in the shape a refused save leaves behind: period 5 at
        // 19:30 today.
        BSrecordModel kept = new BSrecordModel();
        kept.setPatientid(user.getUserid());
        kept.setBsvalue("9.4");
        kept.setPeriod("5");
        kept.setIslowblood("0");
        kept.setIsdrug("0");
        kept.setAdddate(TODAY + " 19:30:00");
        kept.setRemark("");
        BSrecordListModel queue = new BSrecordListModel();
        queue.setList_record(new ArrayList<>(Arrays.asList(kept)));
        SPUtil.saveObjectToShare("key_bs_recordlist", queue);

        // the kept value goes out as the screen opens; a slow network: its reply comes after a
        // reading is confirmed
        CountDownLatch slow = Server.holdRequests();
        Record2Activity record = Robolectric.buildActivity(Record2Activity.class).setup().get();
        record.findViewById(R.id.im_dot).performClick();
        pickOnDial(ShadowDialog.getLatestDialog(), 6, 3);
        // The dial pick is confirmed before slow is counted down, so the queued value's reply is
        // handled after the reading is on screen.
        slow.countDown();
        awaitRequests();
        assertEquals("9.4", this.<List<Map<String, Object>>>blood(user, TODAY).get(0).get("bsvalue"));
        assertTrue(((BSrecordListModel) SPUtil.getObjectFromShare("key_bs_recordlist")).getList_record().isEmpty());
        // The picked 6.3 survives the reply and still counts as unsaved, so leaving asks to save
        // it.
        assertEquals("6.3", text(record, R.id.tv_value));
        record.findViewById(R.id.tv_left).performClick();
        assertEquals("血糖记录未保存，是否要保存？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aValueOutOfRangeWithTwoDecimalsIsRefusedAndNotKept() throws Exception {
        UserModel user = Server.loggedInUser();
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        awaitRequests();
        ((EditText) record.findViewById(R.id.mearsure_value)).setText("40.25");
        record.findViewById(R.id.tv_measure_time).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 空腹
        record.findViewById(R.id.tv_save).performClick();
        awaitRequests();
        assertEquals("您输入的数值有误，请注意血糖的单位是否为mmol/L", ShadowToast.getTextOfLatestToast());
        // The queue key is never written, so a refused input does not reach the queue.
        assertNull(SPUtil.getObjectFromShare("key_bs_recordlist"));
        assertTrue(this.<List<?>>blood(user, TODAY).isEmpty());
    }

    /** Test set-up: a record stored straight at the server. */
    static Map<String, Object> record(UserModel user, String value, String period, String adddate) throws Exception {
        // Stores a record with islowblood and isdrug at 0 and an empty remark, and returns the
        // server's reply.
        return Server.call("hmylrecordhttpservice", "recordBlood", "patientid", user.getUserid(), "bsvalue", value,
                "period", period, "islowblood", "0", "isdrug", "0", "adddate", adddate, "remark", "");
    }

    static <T> T blood(UserModel user, String day) throws Exception {
        // T comes from the caller, either by assignment or by an explicit type argument as in
        // this.<List<?>>blood; the result is not checked here.
        return Server.call("hmylrecordhttpservice", "getBloodType", "patientid", user.getUserid(), "adddate", day);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Turns the dial dialog's two wheels to whole.tenth as a finger would, and confirms. */
    private static void pickOnDial(Dialog wheels, int whole, int tenth) {
        // Each pair is a picker id and its target value: numberPicker1 takes the whole part and
        // numberPicker2 the tenth. For example, 7 and 8 give 7.8.
        for (int[] wheel : new int[][] {{R.id.numberPicker1, whole}, {R.id.numberPicker2, tenth}}) {
            NumberPicker picker = wheels.findViewById(wheel[0]);
            int old = picker.getValue();
            picker.setValue(wheel[1]);
            // NumberPicker.setValue does not notify the change listener, so the listener is called
            // by hand with the old and new values.
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, wheel[1]);
        }
        wheels.findViewById(R.id.tv_confirm).performClick();
    }

    /** Drags the ruler to the right by the given number of its ticks (one tick is 0.1). */
    static void dragRuler(View ruler, int ticks) {
        // One tick is taken as 10 dp in pixels. At density 1.5 that is 15 px, so five ticks move
        // the finger from x 100 to x 175.
        float step = 10 * ruler.getResources().getDisplayMetrics().density;
        // Down, move and up at 0, 1000 and 2000 ms, all at y 20; only x changes.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 100 + ticks * step, 20, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 100 + ticks * step, 20, 0));
    }

    /** Sets the date-and-time picker's five wheels (year, month, day, hour, minute) and confirms. */
    static void pickTime(AlertDialog dialog, Calendar when) {
        List<NumberPicker> wheels = new ArrayList<>();
        // The pickers are gathered in layout order, and the year-to-minute order below relies on
        // that order.
        collect(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(when.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added; January becomes 1.
        wheels.get(1).setValue(when.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(when.get(Calendar.DAY_OF_MONTH));
        wheels.get(3).setValue(when.get(Calendar.HOUR_OF_DAY));
        wheels.get(4).setValue(when.get(Calendar.MINUTE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handling finish before the caller reads the date and
        // time views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        // NumberPicker is itself a ViewGroup, so it is tested first and its own children are not
        // searched.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
