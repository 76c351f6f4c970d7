/*
 * Drives the doctor profile screen under Robolectric, using the test server through Server and the
 * Doctors helpers. Each test builds DoctorInfoActivity from an Intent whose "data" extra is a
 * MyDoctorModel and awaits the requests it issues. It then compares the shown texts with seed
 * values or with values read straight from the server. The first test opens a profile from an
 * id-only model and adds that doctor. The second praises a doctor already added, pays points for a
 * second praise the same day, then removes the doctor with a reason. Each test builds its server
 * state in order.
 */
package com.zenmelia.huimapatient.activity.doctor;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor profile (DoctorInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest {

    /**
     * The user logged in by start; its user id keys every server call and Doctors lookup in the
     * tests.
     */
    private UserModel patient;

    /**
     * Runs before each test: the app's third-party set-up comes first so that activities built
     * afterwards find it, then a patient is logged in.
     */
    @Before
    public void start() throws Exception {
        Doctors.appStarted();
        patient = Server.loggedInUser();
    }

    /**
     * Reads a TextView's current text; it throws if the id is missing from the layout or names a
     * view that is not a TextView.
     */
    private static String text(DoctorInfoActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Opens a profile from an id-only link, checks every field the server fills in, then taps the
     * action label to add the doctor.
     */
    @Test
    public void theProfileShowsTheDoctorAndTheServicesAndAddingMakesThemMine() throws Exception {
        // as a web page's link to a doctor opens it: the id alone
        MyDoctorModel link = new MyDoctorModel();
        // Only userid and acskey are set, both to the doctor's id, so every field asserted below
        // has to come from the activity's own server requests.
        link.setUserid(Doctors.WANG);
        link.setAcskey(Doctors.WANG);
        // setup() creates, starts and resumes the activity, so its requests are already issued
        // when awaitRequests runs.
        DoctorInfoActivity profile = Robolectric.buildActivity(DoctorInfoActivity.class,
                new Intent().putExtra("data", link)).setup().get();
        awaitRequests();

        assertEquals("王建国", text(profile, R.id.tv_doctor_name));
        assertEquals("主任医师", text(profile, R.id.tv_doctor_positionname));
        // Hospital and department share one TextView, joined by a newline.
        assertEquals("浙江大学医学院附属第一医院\n内分泌科", text(profile, R.id.tv_hospital_name));
        // The expected praise count is read from the server at run time rather than written as a
        // constant.
        assertEquals(Doctors.doctor(patient, Doctors.WANG).getPraisecount(), text(profile, R.id.tv_praisecount));
        assertTrue(text(profile, R.id.tv_doctor_info_intro).startsWith("从事内分泌临床工作三十年"));
        assertEquals("星期一上午，星期三下午，星期五上午", text(profile, R.id.tv_consulting_hour));
        assertEquals("50元/10分钟", text(profile, R.id.tv_call_price));
        assertEquals("30元/次", text(profile, R.id.tv_twzx_prince));
        assertEquals("200元/月", text(profile, R.id.tv_byzx_prince));
        // Before the add, the action label reads ui_doctor_info_add. The tap below must turn it
        // into ui_my_doctor_type_one.
        assertEquals(profile.getString(R.string.ui_doctor_info_add), text(profile, R.id.tv_doctor_type));

        // A single tap must start the chat screen, show the success toast and put the doctor on
        // the server's list.
        profile.findViewById(R.id.tv_doctor_type).performClick();
        Intent chat = waitForStart(profile);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("添加成功，王建国医生已成为您的医生", ShadowToast.getTextOfLatestToast());
        // Exactly one name: the new patient had no doctors before, so the list holds only the one
        // just added.
        assertEquals(List.of("王建国"), Doctors.myDoctors(patient));
        // The label is waited for instead of asserted at once, because it changes only after the
        // add has completed.
        waitFor(() -> text(profile, R.id.tv_doctor_type).equals(profile.getString(R.string.ui_my_doctor_type_one)));
    }

    /**
     * Praise counts and points are checked on screen and on the server, then the doctor is removed
     * through the reason dialog.
     */
    @Test
    public void myDoctorIsPraisedOnceADayFreeThenForPointsAndIsRemoved() throws Exception {
        // the first profile with a birth year earns 10 points
        Server.call("appuserinfohttpservice", "editUserInfo", "userid", patient.getUserid(), "eidttype", "1",
                "birthday", "1970年00月", "usersex", "1", "userrealname", "钱立", "proviceid", "", "cityid", "");
        // Added straight on the server, so the profile opens as one of the patient's doctors,
        // which the removal later needs.
        Doctors.add(patient, Doctors.CHEN);
        // Baseline before any praise; getPraisecount is a String, so it is parsed. If the seed
        // count is 12, the screen must show 13 after the free praise and 14 after the paid one.
        int praises = Integer.parseInt(Doctors.doctor(patient, Doctors.CHEN).getPraisecount());
        DoctorInfoActivity profile = Robolectric.buildActivity(DoctorInfoActivity.class,
                new Intent().putExtra("data", Doctors.doctor(patient, Doctors.CHEN))).setup().get();
        awaitRequests();

        // The first praise of the day goes through with no dialog: success toast, and the count
        // rises by one.
        profile.findViewById(R.id.ll_praise).performClick();
        awaitRequests();
        assertEquals(profile.getString(R.string.ui_doctor_info_praise_success), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(praises + 1), text(profile, R.id.tv_praisecount));

        // the second praise of the day asks to spend 5 points
        profile.findViewById(R.id.ll_praise).performClick();
        awaitRequests();
        // The second tap opens a confirmation dialog; getLatestDialog returns the one most
        // recently shown.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming spends the points and adds the praise, both on screen and in the server's
        // doctor record.
        ask.findViewById(R.id.tv_determine).performClick();
        awaitRequests();
        assertEquals(String.valueOf(praises + 2), text(profile, R.id.tv_praisecount));
        assertEquals(String.valueOf(praises + 2), Doctors.doctor(patient, Doctors.CHEN).getPraisecount());
        Map<String, Object> user = Server.api("user", "getuserinfobyapp", "userid", patient.getUserid());
        // From a zero balance, 10 earned by the profile edit minus 5 for the paid praise leaves
        // "5".
        assertEquals("5", user.get("totalpoint"));

        // Removal opens a dialog with a reason field, which is filled in before confirming.
        profile.findViewById(R.id.tv_doctor_delete).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        ((EditText) remove.findViewById(R.id.et_reason)).setText("已转诊到本地医院");
        remove.findViewById(R.id.tv_confirm).performClick();
        // The profile finishes with RESULT_OK once the removal is done, and the server then lists
        // no doctors for the patient.
        waitFor(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals(List.of(), Doctors.myDoctors(patient));
    }
}
