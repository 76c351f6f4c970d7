/*
 * Checks the doctors tab of the bottom bar (DoctorActivity). A doctor is added on the server, and
 * the list must then show a header row, that doctor's row and a footer. The unread badge must
 * match the server's count. Taps on the doctor row, the header item and the title bar's right
 * button must each start the expected activity. Each started Intent is read with waitForStart just
 * after its click, so the checks follow the order of the taps.
 */
package com.zenmelia.huimapatient.activity.doctor;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The doctors tab of the bottom bar (DoctorActivity). */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTabTest {

    /**
     * The app's third-party set-up has to run before the tab activity is built.
     */
    @Before
    public void start() throws Exception {
        Doctors.appStarted();
    }

    @Test
    public void theTabListsMyDoctorsAndOpensOne() throws Exception {
        // Logged in here rather than in start, because only this test needs the patient.
        UserModel patient = Server.loggedInUser();
        // The doctor is added before the tab is built, so its first load already lists the doctor.
        Doctors.add(patient, Doctors.WANG);

        DoctorActivity tab = Robolectric.buildActivity(DoctorActivity.class).setup().get();
        ListView list = tab.findViewById(R.id.lv_my_doctor_list);
        // the 健康头条 and 糖博士 header, my doctors, the "add a doctor" footer
        waitFor(() -> list.getAdapter().getCount() == 3);
        awaitRequests();
        View row = Doctors.row(list, 1);
        assertEquals("王建国", Doctors.text(row, R.id.tv_doctor_name));
        assertEquals("浙江大学医学院附属第一医院", Doctors.text(row, R.id.tv_hospital_name));
        // The letter shortcut is visible on the row of a doctor who is already the patient's own.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_talk).getVisibility());
        // 糖博士's and the headlines' messages not read yet
        Map<String, Object> unread = Server.call("hmylpatientttpservice", "getCustomerNum", "patientid", patient.getUserid());
        // The badge text must equal the server's unreadcount value as it is returned.
        assertEquals(unread.get("unreadcount"), ((TextView) tab.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_count).getVisibility());

        Doctors.click(list, 1);
        Intent profile = waitForStart(tab);
        assertEquals(DoctorInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile receives the row's MyDoctorModel, and here the doctor's id is in doctorid,
        // not userid.
        assertEquals(Doctors.WANG, ((MyDoctorModel) profile.getSerializableExtra("data")).getDoctorid());

        tab.findViewById(R.id.ll_doctor_tang).performClick();
        // The header's second item starts DoctorTangActivity. Each waitForStart after a click
        // reads the activity that click started.
        assertEquals(DoctorTangActivity.class.getName(), waitForStart(tab).getComponent().getClassName());
        tab.findViewById(R.id.tv_right).performClick();
        assertEquals(SearchDocAndHosActivity.class.getName(), waitForStart(tab).getComponent().getClassName());
    }
}
