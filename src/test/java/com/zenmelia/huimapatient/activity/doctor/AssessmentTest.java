/*
 * Tests the assessment screen with a logged-in patient set up before each test. The first test
 * follows the risk assessment from the list to its web form, through the page's JavaScript bridge,
 * to the history and the result page. The page itself does not run, so the form's answers are
 * posted with a direct server call. The second test checks that the doctor list, first filled from
 * the cache, is loaded again from the server when a doctor screen returns RESULT_OK.
 */
package com.zenmelia.huimapatient.activity.doctor;

import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.mivarix.library.model.BloodSugarModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.BaseWebViewActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.Services;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Smart assessment: the list, the web form and its bridge, the history and a result. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    private UserModel patient;

    @Before
    public void start() throws Exception {
        Doctors.appStarted();
        patient = Server.loggedInUser();
    }

    @Test
    public void anAssessmentIsTakenAndItsResultFoundInTheHistory() throws Exception {
        AssessmentActivity assessments = Robolectric.buildActivity(AssessmentActivity.class).setup().get();
        ListView list = assessments.findViewById(R.id.lv_assess);
        // The list fills after a server reply, so the test waits until it holds the one
        // assessment.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View risk = Doctors.row(list, 0);
        assertEquals("糖尿病风险评估", Doctors.text(risk, R.id.tv_assessname));
        risk.performClick();

        AssessWebActivity form = Robolectric.buildActivity(AssessWebActivity.class, waitForStart(assessments)).setup().get();
        WebView page = form.findViewById(R.id.webview);
        // The form's URL carries the patient's user id.
        assertEquals("https://v.clinic-host.example/hmylxcx/hmyl/view/assessrisk.html?displaysharelink=t&userid="
                + patient.getUserid(), shadowOf(page).getLastLoadedUrl());
        // the form posts the answers (a 66-year-old man, 135 mmHg, 170 cm, 80 kg, waist 92 cm, a parent with diabetes)
        Map<String, Object> result = Server.api("assess", "saveRiskAssess", "userid", patient.getUserid(),
                "oneself", "0", "gender", "1", "year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 66),
                "sbp", "135", "height", "170", "weight", "80", "waist", "92", "family", "1");
        // The birth year is the current year minus 66, so the age stays 66 in any year, and the
        // server scores these answers at 43.
        assertEquals("糖尿病高危（43分）", result.get("diabetestype"));

        // the page's "ask a doctor" button: without a doctor of mine, finding one
        ((BaseWebViewActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("myObj")).navigatetodoctor();
        // The patient has no doctor yet, so the bridge's doctor call opens the search screen.
        assertEquals(SearchDocAndHosActivity.class.getName(), waitForStart(form).getComponent().getClassName());

        // Reports the page as fully loaded (progress 100) before the history link's visibility is
        // checked.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_show_assess_history).getVisibility());
        form.findViewById(R.id.tv_show_assess_history).performClick();
        AssessHistoryActivity history = Robolectric.buildActivity(AssessHistoryActivity.class, waitForStart(form)).setup().get();
        ListView results = history.findViewById(R.id.lv_assess_history);
        waitFor(() -> results.getAdapter().getCount() == 1);
        View row = Doctors.row(results, 0);
        // The history row shows the saved assessment's adddate.
        assertEquals(result.get("adddate"), Doctors.text(row, R.id.tv_assessremark));
        row.performClick();

        Intent toResult = waitForStart(history);
        // The row passes a BloodSugarModel whose htmlurl is the one the save returned.
        assertEquals(result.get("htmlurl"), ((BloodSugarModel) toResult.getSerializableExtra("data")).getHtmlurl());
        AssessResultWebActivity shown = Robolectric.buildActivity(AssessResultWebActivity.class, toResult).setup().get();
        // The result page loads that htmlurl with "&userid=" and the patient id appended.
        assertEquals(result.get("htmlurl") + "&userid=" + patient.getUserid(),
                shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void myDoctorsAreReloadedFromTheServerWhenADoctorsScreenReturnsOk() throws Exception {
        Doctors.add(patient, Doctors.WANG);
        // the doctors' tab left the patient's doctors in the cache
        Doctors.doctor(patient, Doctors.WANG).save();
        AssessmentActivity assessments = Robolectric.buildActivity(AssessmentActivity.class).setup().get();
        ListView doctors = assessments.findViewById(R.id.lv_my_doctor_list);
        // the doctor and the list's footer
        assertEquals(2, doctors.getAdapter().getCount());
        Doctors.click(doctors, 0);
        Intent toDoctor = Services.startedForResult(assessments);
        assertEquals(DoctorInfoActivity.class.getName(), toDoctor.getComponent().getClassName());

        // The second doctor is added only on the server, so a count of 3 shows the list was
        // reloaded from there.
        Doctors.add(patient, Doctors.LI);
        shadowOf(assessments).receiveResult(toDoctor, Activity.RESULT_OK, null);
        waitFor(() -> doctors.getAdapter().getCount() == 3);
        // The reloaded second row matches the server's second doctor.
        assertEquals(Doctors.myDoctors(patient).get(1), Doctors.text(Doctors.row(doctors, 1), R.id.tv_doctor_name));
    }
}
