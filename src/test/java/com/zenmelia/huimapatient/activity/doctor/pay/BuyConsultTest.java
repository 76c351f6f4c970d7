/*
 * Walks a patient through buying a doctor's paid services: profile, purchase page, pay screen, an
 * optional coupon, then payment. The buy helper chains the screens by opening each intent the
 * previous screen started. useCoupon runs the coupon picker as a for-result screen and hands its
 * result back to the pay screen. Each test then checks the pay screen's texts and the server's
 * view of coupons, service status and grouped service records. Every test starts from a freshly
 * logged-in patient, after the third-party set-up has run.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.doctor.pay.Services.open;
import static com.zenmelia.huimapatient.activity.doctor.pay.Services.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.UseZxqActivity;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying a doctor's picture/text and monthly consults, from the doctor's profile. */
@RunWith(RobolectricTestRunner.class)
public class BuyConsultTest {

    /**
     * The logged-in patient whose coupons, orders and service status the assertions read.
     */
    private UserModel patient;

    @Before
    public void start() throws Exception {
        ZenmeLiaApplication.getInstance().initThirdparty();
        patient = Server.loggedInUser();
    }

    /** The profile's service row, its purchase page (with the service's text) and the pay screen. */
    private <T extends android.app.Activity> T buy(String doctorid, int row, Class<T> screen) throws Exception {
        // The profile gets the doctor as the server describes them, converted to the model the
        // screen reads from its data extra.
        MyDoctorModel doctor = Services.doctor(patient, doctorid);
        DoctorInfoActivity profile = open(DoctorInfoActivity.class, new Intent().putExtra("data", doctor));
        // The row id picks the service, ll_twzx for picture/text and ll_byzx for monthly. The
        // class passed in is built from the started intent as it is, so it must be the pay screen
        // that this row leads to.
        profile.findViewById(row).performClick();
        PayInfoActivity info = open(PayInfoActivity.class, waitForStart(profile));
        info.findViewById(R.id.tv_buy).performClick();
        return open(screen, waitForStart(info));
    }

    /** Picks the patient's first coupon on the coupon screen. */
    private static void useCoupon(android.app.Activity pay) throws Exception {
        // Starts the coupon screen for a result; startedForResult also drains the same start from
        // the plain started list.
        pay.findViewById(R.id.ll_zxq).performClick();
        Intent toCoupons = Services.startedForResult(pay);
        UseZxqActivity coupons = open(UseZxqActivity.class, toCoupons);
        ListView list = coupons.findViewById(R.id.lv);
        // The first coupon must be the picture/text coupon that Services.coupon obtains, since
        // that is the one picked.
        assertEquals("图文咨询券", text(list.getAdapter().getView(0, null, list), R.id.tv_type));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The back press finishes the coupon screen with the selection as its result.
        // Services.result then feeds that result to the pay screen, as onActivityResult would.
        coupons.onBackPressed();
        Services.result(pay, toCoupons, coupons);
    }

    @Test
    public void aPictureConsultThatACouponPaysIsFreeAndOpensTheChat() throws Exception {
        // Keeps the coupon id so it can be matched later against the used-coupon list.
        String coupon = Services.coupon(patient);
        PayTWZXActivity pay = buy(Services.LI, R.id.ll_twzx, PayTWZXActivity.class);
        assertEquals("图文咨询-李秀英医生", text(pay, R.id.tv_doctor_info));
        assertEquals("20元/次", text(pay, R.id.tv_order_price));
        assertEquals("1张可用", text(pay, R.id.tv_zxqisues));

        useCoupon(pay);
        // Worked price: 20元 per consult less the 20元 coupon leaves 0元.
        assertEquals("已抵用20元", text(pay, R.id.tv_diyongprince));
        assertEquals("0元/次", text(pay, R.id.tv_order_price));

        pay.findViewById(R.id.tv_pay).performClick();
        // At a price of zero the payment completes at once, so the chat screen opens directly.
        Intent chat = waitForStart(pay);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // paid at the server: the coupon is used and the doctor's picture/text service is open
        assertEquals(coupon, Services.coupons(patient, "1").get(0).get("couponid"));
        Map<String, Object> status = Services.status(patient, Services.LI);
        // Both flags read "1" once the paid consult is running.
        assertEquals("1", status.get("vip"));
        assertEquals("1", status.get("status"));
        // record takes the single record in the 服务中 group; its price is the 0 actually paid.
        Map<String, Object> record = record(Services.records(patient), "服务中");
        assertEquals("图文咨询", record.get("productname"));
        assertEquals("0", record.get("productprice"));
    }

    @Test
    public void aMonthlyConsultIsPricedByTheMonthsLessTheCouponAndWeChatOrAlipayLeaveItUnpaid() throws Exception {
        Services.coupon(patient);
        PayBYZXActivity pay = buy(Services.WANG, R.id.ll_byzx, PayBYZXActivity.class);
        assertEquals("200元", text(pay, R.id.tv_order_price));
        // These four taps move the month count from 1 to 2, 3, 2 and finally 3.
        pay.findViewById(R.id.tv_plus).performClick();
        pay.findViewById(R.id.tv_plus).performClick();
        pay.findViewById(R.id.tv_minus).performClick();
        pay.findViewById(R.id.tv_plus).performClick();
        assertEquals("3", text(pay, R.id.tv_month));
        // 3 months at 200元 gives 600.00元, shown with two decimals.
        assertEquals("600.00元", text(pay, R.id.tv_order_price));
        useCoupon(pay);
        // 600.00 less the 20元 coupon is 580.00元.
        assertEquals("580.00元", text(pay, R.id.tv_order_price));

        // the phone has no WeChat: no order is made
        pay.findViewById(R.id.ll_wxpay).performClick();
        // With ll_wxpay chosen and its app missing, the screen stops at a toast, and the server
        // then holds no records at all.
        pay.findViewById(R.id.tv_pay).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), Services.records(patient));
        // nor Alipay: the order is made, and not paid
        pay.findViewById(R.id.ll_alipay_card).performClick();
        // With ll_alipay_card chosen, the order is created before the missing app is reported.
        // That is why requests are awaited and the toast is polled.
        pay.findViewById(R.id.tv_pay).performClick();
        awaitRequests();
        Server.waitFor(() -> "请先安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
        // The button is back to its first label, so the payment can be tried again.
        assertEquals("立即支付", text(pay, R.id.tv_pay));
        // the order is the server's: three months less the coupon, waiting to be paid
        Map<String, Object> record = record(Services.records(patient), "待支付");
        assertEquals("包月咨询", record.get("productname"));
        // The server keeps the 580 as a whole number, without decimals.
        assertEquals("580", record.get("productprice"));
        assertEquals("0", Services.status(patient, Services.WANG).get("vip"));
        // The coupon is still unused, because the order was never paid.
        assertEquals(1, Services.coupons(patient, "0").size());
    }

    @Test
    public void aDoctorsFreePictureConsultIsPaidAtOnceAndOpensTheChat() throws Exception {
        // No coupon is made here, because this doctor's picture/text consult costs 0元 by itself.
        PayTWZXActivity pay = buy(Services.LIU, R.id.ll_twzx, PayTWZXActivity.class);
        assertEquals("0元/次", text(pay, R.id.tv_order_price));
        pay.findViewById(R.id.tv_pay).performClick();
        Intent chat = waitForStart(pay);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets the doctor's model as its data extra.
        assertEquals(Services.LIU, ((MyDoctorModel) chat.getSerializableExtra("data")).getUserid());
        assertEquals("1", Services.status(patient, Services.LIU).get("vip"));
    }

    /** The only record of the group. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> record(List<Map<String, Object>> groups, String group) {
        for (Map<String, Object> model : groups) {
            if (group.equals(model.get("active"))) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) model.get("servicelist");
                assertEquals(1, list.size());
                return list.get(0);
            }
        }
        throw new AssertionError(group + " " + groups);
    }
}
