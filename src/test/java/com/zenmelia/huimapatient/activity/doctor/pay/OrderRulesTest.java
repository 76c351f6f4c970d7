package com.zenmelia.huimapatient.activity.doctor.pay;

import static org.junit.Assert.assertTrue;

import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's rules for an order: its own amount, a coupon once, a slot for one patient. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    private static void assertRefused(String message, String method, String... fields) throws Exception {
        try {
            Server.call("hmyladvisehttpservice", method, fields);
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage(), refused.getMessage().endsWith(": " + message));
            return;
        }
        throw new AssertionError("not refused: " + message);
    }

    @Test
    public void anOrderIsRefusedForAnotherAmountAUsedCouponOrAPaidSlot() throws Exception {
        UserModel patient = Server.loggedInUser();
        String twid = Services.doctor(patient, Services.LI).getTwid();
        assertRefused("订单金额有误，请重新下单", "orderProduct", "doctorid", Services.LI,
                "patientid", patient.getUserid(), "ordertype", "1", "orderprice", "1", "productid", twid,
                "productcount", "1", "couponid", "", "points", "0");

        String coupon = Services.coupon(patient);
        String[] free = {"doctorid", Services.LI, "patientid", patient.getUserid(), "ordertype", "1",
                "orderprice", "0", "productid", twid, "productcount", "1", "couponid", coupon, "points", "0"};
        Server.call("hmyladvisehttpservice", "orderProduct", free);
        assertRefused("咨询券不可用", "orderProduct", free);

        // another patient pays for 20:30 in five days with 黄志伟: it is no longer to be had
        String other = (String) Server.register(Server.newMobile(), "secret1").get("userid");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        String time = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 20:30:00";
        Server.call("hmyladvisehttpservice", "orderAdvise", "doctorid", Services.HUANG, "patientid", other,
                "ordertype", "1", "ordertime", time, "timetype", "102", "ordermobile", "13900000002",
                "orderprice", "0", "couponid", Services.coupon(other), "points", "0");
        assertRefused("该时段已被预约或不可预约，请重新选择", "orderAdvise", "doctorid", Services.HUANG,
                "patientid", patient.getUserid(), "ordertype", "1", "ordertime", time, "timetype", "102",
                "ordermobile", patient.getMobile(), "orderprice", "20", "couponid", "", "points", "0");
    }
}
