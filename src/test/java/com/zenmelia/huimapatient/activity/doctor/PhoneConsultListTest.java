/*
 * Checks the patient's phone-consult list and the phone-lecture list it leads to. Two consults
 * with one doctor are booked on the server: one free with a coupon, one at a price with no coupon.
 * The list must show them newest first with their states, and a tap on the paid one opens the
 * doctor. A long press marks the unpaid one for deletion, and the server must then keep only the
 * paid booking. The title bar's left button then opens the lectures, which show month flags and
 * open a web page per lecture.
 */
package com.zenmelia.huimapatient.activity.doctor;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.doctor.pay.Services.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.Services;
import com.zenmelia.huimapatient.activity.phoneteach.PhoneTeachActivity;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My phone consults (PhoneConsultListActivity) and the phone lectures (PhoneTeachActivity) beside them. */
@RunWith(RobolectricTestRunner.class)
public class PhoneConsultListTest {

    /**
     * Logged in by start; its id and mobile go into every booking.
     */
    private UserModel patient;

    @Before
    public void start() throws Exception {
        Doctors.appStarted();
        patient = Server.loggedInUser();
    }

    /**
     * Books a consult daysAhead from today at the given "HH:mm" time. The date is formatted
     * yyyy-MM-dd and ":00" is appended, so book(3, "18:00", …) orders three days from today at
     * 18:00:00. An empty coupon sends no coupon id.
     */
    private void book(int daysAhead, String time, String price, String coupon) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        Server.call("hmyladvisehttpservice", "orderAdvise", "doctorid", Services.HUANG, "patientid", patient.getUserid(),
                "ordertime", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + time + ":00",
                "timetype", "102", "ordertype", "1", "ordermobile", patient.getMobile(), "orderprice", price,
                "couponid", coupon, "points", "0");
    }

    @Test
    public void myPhoneConsultsShowTheirStateAnUnpaidOneIsDeletedAndTheLecturesOpen() throws Exception {
        // Booked at price "0" with a coupon; the list shows it as waiting for the doctor's
        // confirmation.
        book(3, "18:00", "0", Services.coupon(patient));
        // Booked at price "20" with no coupon; the list shows it as waiting for payment.
        book(4, "20:30", "20", "");

        PhoneConsultListActivity consults = open(PhoneConsultListActivity.class, new Intent());
        ListView list = consults.findViewById(R.id.lv_order);
        // Two rows, one for each booking.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // the newest first: the unpaid booking, then the paid one the doctor is to confirm
        View unpaid = Doctors.row(list, 0);
        assertEquals("黄志伟医生", Doctors.text(unpaid, R.id.tv_doctor_name));
        assertEquals(consults.getString(R.string.ui_order_list_wait_pay), Doctors.text(unpaid, R.id.tv_order_status));
        assertEquals(consults.getString(R.string.ui_order_list_wait_confirm),
                Doctors.text(Doctors.row(list, 1), R.id.tv_order_status));

        // a paid booking leads to the doctor
        Doctors.click(list, 1);
        // Only the paid booking, at row 1, is tapped, and it starts the doctor's profile.
        Intent profile = waitForStart(consults);
        assertEquals(DoctorInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(Services.HUANG, ((MyDoctorModel) profile.getSerializableExtra("data")).getUserid());

        // the unpaid one is deleted with a long press
        list.getOnItemLongClickListener().onItemLongClick(list, unpaid, 0, 0);
        // The row is made again because the view taken before the long press does not show the
        // mark.
        View marked = Doctors.row(list, 0);
        assertEquals(View.VISIBLE, marked.findViewById(R.id.tv_del).getVisibility());
        marked.findViewById(R.id.tv_del).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the dialog's button posted, so the delete request has
        // been sent before awaitRequests.
        shadowOf(Looper.getMainLooper()).idle();
        awaitRequests();
        waitFor(() -> list.getAdapter().getCount() == 1);
        List<Map<String, Object>> left = Server.call("hmyladvisehttpservice", "getPatientAdviseList",
                "patientid", patient.getUserid(), "page", "1", "pagesize", "20");
        // Only the paid booking is left on the server.
        assertEquals(1, left.size());
        // The remaining booking's status as the server reports it, for the booking shown as
        // waiting for confirmation.
        assertEquals("2", left.get(0).get("status"));

        // the phone lectures, the latest first, each month's first one with its month
        consults.findViewById(R.id.tv_common_head_left).performClick();
        PhoneTeachActivity lectures = open(PhoneTeachActivity.class, waitForStart(consults));
        ListView lecturesList = lectures.findViewById(R.id.lv_teach_phone_list);
        // Four lectures are listed, read without waiting.
        assertEquals(4, lecturesList.getAdapter().getCount());
        View first = Doctors.row(lecturesList, 0);
        assertEquals("节日饮食与血糖管理", Doctors.text(first, R.id.tv_title));
        assertEquals("2027年01月", Doctors.text(first, R.id.tv_add_time_flag));
        assertEquals("未报名", Doctors.text(first, R.id.tv_status));
        // The second lecture hides its month flag, so it falls in the same month as the first.
        assertEquals(View.GONE, Doctors.row(lecturesList, 1).findViewById(R.id.ll_add_time_flag).getVisibility());
        // Tapping a lecture starts TitleWebActivity with the page address in "data", and that
        // address carries the lecture's id as educationid.
        Doctors.click(lecturesList, 2);
        Intent page = waitForStart(lectures);
        assertEquals(TitleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://wx.clinic-host.example/hmylxcx/phoneedu.html?educationid=6f0000000000000000000002",
                page.getStringExtra("data"));
    }
}
