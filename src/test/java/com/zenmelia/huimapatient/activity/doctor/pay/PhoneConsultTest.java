/*
 * Books a phone consult end to end. First another patient takes a slot at the server. Then the
 * logged-in patient goes from profile to purchase page to booking screen, and uses the time
 * picker, number entry and coupon picker as for-result screens. Each sub-screen is built from the
 * intent the booking screen started, and its result goes back through Services.result. A payment
 * attempt without the payment app leaves one unpaid order; the coupon then brings the price to 0
 * and payment completes. The final checks read the server's order list and free slots.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.doctor.pay.Services.open;
import static com.zenmelia.huimapatient.activity.doctor.pay.Services.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.InputNumber;
import com.zenmelia.huimapatient.activity.doctor.PaySuccessActivity;
import com.zenmelia.huimapatient.activity.doctor.ReserveConsultTimeActivity;
import com.zenmelia.huimapatient.activity.doctor.UseHelpActivity;
import com.zenmelia.huimapatient.activity.doctor.UseZxqActivity;
import com.zenmelia.huimapatient.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Booking a phone consult in one of the doctor's free slots (ReserveConsult2Activity). */
@RunWith(RobolectricTestRunner.class)
public class PhoneConsultTest {

    @Before
    public void start() {
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    /**
     * Returns today's date moved ahead by that many days, formatted with the pattern. Calendar
     * carries over month and year ends, and the default locale and time zone apply.
     */
    private static String day(int ahead, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, ahead);
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    /**
     * Reads each grid cell's time label in adapter order, building a fresh view for each position.
     */
    private static List<String> slots(GridView grid) {
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            slots.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_advise_time));
        }
        return slots;
    }

    @Test
    public void aPhoneConsultIsBookedInAFreeSlotAndACouponThatPaysItOpensIt() throws Exception {
        // another patient has the doctor's first slot the day after tomorrow
        Map<String, Object> other = Server.register(Server.newMobile(), "secret1");
        String otherid = (String) other.get("userid");
        Server.call("hmyladvisehttpservice", "orderAdvise", "doctorid", Services.HUANG, "patientid", otherid,
                "ordertime", day(2, "yyyy-MM-dd") + " 18:00:00", "timetype", "102", "ordertype", "1",
                "ordermobile", "13900000001", "orderprice", "0", "couponid", Services.coupon(otherid), "points", "0");
        UserModel patient = Server.loggedInUser();
        // The booking patient gets a coupon for the final payment.
        Services.coupon(patient);

        DoctorInfoActivity profile = open(DoctorInfoActivity.class,
                new Intent().putExtra("data", Services.doctor(patient, Services.HUANG)));
        profile.findViewById(R.id.ll_phone).performClick();
        PayInfoActivity info = open(PayInfoActivity.class, waitForStart(profile));
        // The purchase page shows the phone price of 20 and loads the service description as HTML
        // into its web view.
        assertEquals("20", text(info, R.id.tv_price));
        assertTrue(shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("10分钟电话咨询"));
        info.findViewById(R.id.tv_buy).performClick();
        ReserveConsult2Activity book = open(ReserveConsult2Activity.class, waitForStart(info));
        assertEquals("电话咨询-黄志伟医生", text(book, R.id.tv_doctor_info));
        // The number to call defaults to the patient's own mobile.
        assertEquals(patient.getMobile(), text(book, R.id.tv_phone_num));

        // the doctor's free slots of the day after tomorrow
        book.findViewById(R.id.ll_reserve_consult_time).performClick();
        Intent toTimes = Services.startedForResult(book);
        ReserveConsultTimeActivity times = open(ReserveConsultTimeActivity.class, toTimes);
        GridView grid = times.findViewById(R.id.gv_order_time);
        // The first day shown lists all six half-hour slots from 18:00 to 20:30.
        assertEquals(List.of("18:00", "18:30", "19:00", "19:30", "20:00", "20:30"), slots(grid));
        times.findViewById(R.id.tv_order_next).performClick();
        Server.awaitRequests();
        // The date label starts with an 11-character date: 4 year digits, 年, 2 month digits, 月, 2
        // day digits, 日. Anything after that is cut off before comparing.
        assertEquals(day(2, "yyyy年MM月dd日"), text(times, R.id.tv_order_date).substring(0, 11));
        // Two days ahead, the 18:00 slot is held by the other patient, which leaves five slots.
        assertEquals(List.of("18:30", "19:00", "19:30", "20:00", "20:30"), slots(grid));
        // Position 1 of the five is 19:00, which gives the 10-minute call window 19:00-19:10.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Services.result(book, toTimes, times);
        assertEquals(day(2, "yyyy-MM-dd") + " 19:00-19:10", text(book, R.id.tv_call_date));

        // another number to call
        book.findViewById(R.id.ll_phone_num).performClick();
        Intent toNumber = Services.startedForResult(book);
        InputNumber number = open(InputNumber.class, toNumber);
        EditText field = number.findViewById(R.id.et_add_remarks);
        field.setText("13700001111");
        // The field is given focus before confirming, as it would have when a user types.
        shadowOf(number).setCurrentFocus(field);
        number.findViewById(R.id.tv_right).performClick();
        Services.result(book, toNumber, number);
        assertEquals("13700001111", text(book, R.id.tv_phone_num));

        // the screen takes no bank card, so it offers none
        assertEquals(View.GONE, book.findViewById(R.id.ll_bank_card).getVisibility());
        // the phone has no Alipay: the 20元 stay unpaid, and the button can be tapped again
        book.findViewById(R.id.ll_alipay_card).performClick();
        book.findViewById(R.id.tv_pay).performClick();
        Server.waitFor(() -> "请先安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
        // The pay button is back to its first label, so it can be pressed again.
        assertEquals("立即支付", text(book, R.id.tv_pay));

        // the coupon pays the 20元
        book.findViewById(R.id.ll_zxq).performClick();
        Intent toCoupons = Services.startedForResult(book);
        UseZxqActivity coupons = open(UseZxqActivity.class, toCoupons);
        // Opens the help page from the coupon screen and checks its text before any coupon is
        // picked; the coupon screen stays open underneath.
        coupons.findViewById(R.id.tv_right).performClick();
        UseHelpActivity help = open(UseHelpActivity.class, waitForStart(coupons));
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("咨询券使用说明"));
        ListView list = coupons.findViewById(R.id.lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        coupons.onBackPressed();
        Services.result(book, toCoupons, coupons);
        // 20元 less the 20元 coupon leaves 0 for the 10 minutes.
        assertEquals("0元/10分钟", text(book, R.id.tv_order_price));

        book.findViewById(R.id.tv_pay).performClick();
        // A zero total pays at once and leads to the success screen, which repeats the booking's
        // doctor, time, number and price.
        PaySuccessActivity paid = open(PaySuccessActivity.class, waitForStart(book));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("黄志伟", text(paid, R.id.tv_doctor));
        assertEquals(day(2, "yyyy年MM月dd日") + " 19:00-19:10", text(paid, R.id.tv_time_consult));
        assertEquals("13700001111", text(paid, R.id.tv_phone));
        assertEquals("0元", text(paid, R.id.tv_price));
        // the basic health information is not filled in yet
        assertTrue(text(paid, R.id.tv_tip).contains("请您先填写基本健康信息"));

        // booked at the server: paid, the doctor to call; the slot is no longer free
        List<Map<String, Object>> orders = Server.call("hmyladvisehttpservice", "getPatientAdviseList",
                "patientid", patient.getUserid(), "page", "1", "pagesize", "20");
        assertEquals(2, orders.size()); // and the unpaid one
        // The paid order comes first, with status "2".
        assertEquals("2", orders.get(0).get("status"));
        // The server returns the order time to the minute.
        assertEquals(day(2, "yyyy-MM-dd") + " 19:00", orders.get(0).get("ordertime"));
        assertEquals("13700001111", orders.get(0).get("ordermobile"));
        List<Map<String, Object>> free = Server.call("hmyladvisehttpservice", "getDoctorAdviseTimeList",
                "doctorid", Services.HUANG, "orderdate", day(2, "yyyy-MM-dd"));
        // With 19:00 now taken, the free slots two days ahead drop from five to four.
        assertEquals(4, free.size());
        assertEquals("1", Services.status(patient, Services.HUANG).get("vip"));

        paid.findViewById(R.id.tv_confirm).performClick();
        // Confirming the success screen opens the chat with the doctor.
        assertEquals(ChatDetailActivity.class.getName(), waitForStart(paid).getComponent().getClassName());
    }
}
