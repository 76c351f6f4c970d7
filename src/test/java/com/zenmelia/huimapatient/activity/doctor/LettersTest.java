/*
 * Checks a patient's letters to a doctor (TalkDetailActivity). The doctor is added and ten
 * numbered letters are sent on the server. The screen must show them with a profile prompt below,
 * then send a typed letter and page older letters back in with a header refresh. The newest letter
 * sits just above the prompt, at row 9. Sending therefore pushes the first letter out of the shown
 * window, and the refresh must bring it back at row 0.
 */
package com.zenmelia.huimapatient.activity.doctor;

import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshReverseView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Letters to a doctor (TalkDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class LettersTest {

    /**
     * Logged in by start and used as the sender of every letter.
     */
    private UserModel patient;

    /**
     * The app's third-party set-up comes before the patient logs in and any activity is built.
     */
    @Before
    public void start() throws Exception {
        Doctors.appStarted();
        patient = Server.loggedInUser();
    }

    @Test
    public void aLetterIsSentAndListedAndOlderLettersArePagedBack() throws Exception {
        Doctors.add(patient, Doctors.LI);
        // Letters 1 to 10 go straight to the server, each with messagetype "1".
        for (int i = 1; i <= 10; i++) {
            Server.call("hmylletterhttpservice", "sendLetter", "fromuser", patient.getUserid(), "touser", Doctors.LI,
                    "content", "第" + i + "封信", "messagetype", "1");
        }
        // The doctor's full model from the server is what the letter screen receives in its "data"
        // extra.
        MyDoctorModel doctor = Doctors.doctor(patient, Doctors.LI);
        TalkDetailActivity letters = Robolectric.buildActivity(TalkDetailActivity.class,
                new Intent().putExtra("data", doctor)).setup().get();
        ListView list = letters.findViewById(R.id.lv_talk);
        // ten letters, then the prompt to complete the profile (a new patient's is empty)
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Row 9 holds the latest letter, so rows run oldest to newest downward.
        assertEquals("第10封信", Doctors.text(Doctors.row(list, 9), R.id.tv_word));
        assertEquals(View.VISIBLE, Doctors.row(list, 10).findViewById(R.id.tv_toinput).getVisibility());

        ((EditText) letters.findViewById(R.id.et_text)).setText("医生您好，最近空腹血糖7.8");
        // Tapping send must add the typed letter to the screen and store it on the server.
        letters.findViewById(R.id.im_enter).performClick();
        waitFor(() -> "医生您好，最近空腹血糖7.8".equals(Doctors.text(Doctors.row(list, 9), R.id.tv_word)));
        // 李秀英 is busy: the patient is told she may answer late
        assertEquals("医生工作繁忙，可能不能及时回复，如有紧急需要，建议电话咨询。", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> stored = Server.call("hmylletterhttpservice", "getPatientLetterList",
                "fromuser", patient.getUserid(), "touser", Doctors.LI);
        // The server returns the newest letter first, so entry 0 is the one just sent.
        assertEquals("医生您好，最近空腹血糖7.8", stored.get(0).get("content"));

        // The refresh handler is called directly in place of a pull gesture.
        letters.onHeaderRefresh((PullToRefreshReverseView) letters.findViewById(R.id.pull_refresh_view));
        // One more row than before: letter 1, pushed out when the new letter arrived, is loaded
        // back at the top.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("第1封信", Doctors.text(Doctors.row(list, 0), R.id.tv_word));
        assertEquals("第2封信", Doctors.text(Doctors.row(list, 1), R.id.tv_word));
    }
}
