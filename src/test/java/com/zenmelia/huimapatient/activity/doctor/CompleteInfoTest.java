/*
 * Fills in the health profile a doctor asked for and checks what reaches the server. The letters
 * screen with one doctor shows a single prompt row, whose input button opens the form. Each field
 * is set through its own dialog, and the name is set through SendMessageActivity. The form's left
 * button saves, after which the user info and the latest health records are read back from the
 * server. Handing RESULT_OK back to the letters screen empties its prompt list.
 */
package com.zenmelia.huimapatient.activity.doctor;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The health information a doctor asks for (CompleteInfoActivity, from the letters' prompt). */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoTest {

    private UserModel patient;

    @Before
    public void start() throws Exception {
        Doctors.appStarted();
        patient = Server.loggedInUser();
    }

    /**
     * Reads a TextView's text from the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileTheDoctorAsksForIsCompletedAndThePromptGoes() throws Exception {
        Doctors.add(patient, Doctors.WANG);
        TalkDetailActivity letters = Robolectric.buildActivity(TalkDetailActivity.class,
                new Intent().putExtra("data", Doctors.doctor(patient, Doctors.WANG))).setup().get();
        ListView list = letters.findViewById(R.id.lv_talk);
        waitFor(() -> list.getAdapter().getCount() == 1);
        Doctors.row(list, 0).findViewById(R.id.tv_toinput).performClick();
        Intent toForm = waitForStart(letters);

        ActivityController<CompleteInfoActivity> controller = Robolectric.buildActivity(CompleteInfoActivity.class, toForm).setup();
        CompleteInfoActivity form = controller.get();
        // Lets the form's first requests finish before its fields are edited.
        awaitRequests();

        form.findViewById(R.id.ll_bmi).performClick(); // height 160 cm, weight 60 kg as offered
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // 60 / 1.6² = 23.4375, which shows as "23.4".
        waitFor(() -> text(form, R.id.tv_bmi).equals("23.4"));

        form.findViewById(R.id.ll_type).performClick();
        // The type dialog's list appears only once the dialog is showing, so the test waits for
        // both.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Doctors.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null);
        ListView types = Doctors.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The second entry is "2型糖尿病".
        Doctors.click(types, 1);
        waitFor(() -> text(form, R.id.tv_type).equals("2型糖尿病"));

        form.findViewById(R.id.ll_year).performClick();
        pick(ShadowDialog.getLatestDialog(), 2018);
        waitFor(() -> text(form, R.id.tv_year).equals("2018年"));

        form.findViewById(R.id.ll_gender).performClick();
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry is "男", which is stored as usersex "1".
        sex.getListView().performItemClick(sex.getListView().getChildAt(0), 0, 0);
        form.findViewById(R.id.ll_birthyear).performClick();
        pick(ShadowDialog.getLatestDialog(), 1968);
        // Lets the requests from the gender and birth-year choices finish.
        awaitRequests();

        form.findViewById(R.id.ll_name).performClick();
        SendMessageActivity name = Robolectric.buildActivity(SendMessageActivity.class, waitForStart(form)).setup().get();
        ((EditText) name.findViewById(R.id.et_send_name)).setText("赵淑芬");
        name.findViewById(R.id.tv_right).performClick();
        waitFor(name::isFinishing);
        // Pauses and resumes the form, as on returning from the name screen, after which the name
        // is shown.
        controller.pause().resume();
        assertEquals("赵淑芬", text(form, R.id.et_name));
        assertEquals("男", text(form, R.id.tv_gender));
        assertEquals("1968年", text(form, R.id.tv_birthyear));

        form.findViewById(R.id.tv_left).performClick();
        awaitRequests();
        Map<String, Object> stored = Server.api("user", "getuserinfobyapp", "userid", patient.getUserid());
        assertEquals("赵淑芬", stored.get("userrealname"));
        assertEquals("1", stored.get("usersex"));
        // Only the year was picked, so the month is stored as "00".
        assertEquals("1968年00月", stored.get("birthday"));
        Map<String, Map<String, Object>> health = new HashMap<>();
        // Keys the latest records by indicatorsid so each can be looked up directly, and a
        // repeated id keeps the last row.
        for (Map<String, Object> row : Server.<List<Map<String, Object>>>call("hmylrecordhttpservice",
                "getLatestRecordInfo", "patientid", patient.getUserid())) {
            health.put((String) row.get("indicatorsid"), row);
        }
        assertEquals("23.4", health.get("M0000000000005").get("indicatorsdata"));
        // The row holding the BMI also carries the height, 160, in remark1.
        assertEquals("160", health.get("M0000000000005").get("remark1"));
        assertEquals("2型", health.get("M0000000000009").get("indicatorsdata"));
        assertEquals("2018", health.get("M0000000000011").get("indicatorsdata"));

        // back in the letters, the prompt is gone
        shadowOf(letters).receiveResult(toForm, Activity.RESULT_OK, null);
        // The prompt row disappears once the form returns RESULT_OK.
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    /** Turns the number dialog's wheel to the value and confirms. */
    private static void pick(Dialog dialog, int value) {
        // Finds the dialog's NumberPicker, sets it to the value, then confirms with the positive
        // button.
        Doctors.find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(value);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
    }
}
