package com.zenmelia.huimapatient.activity.doctor.pay;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** Test set-up for the paid doctor services: seed doctors, coupons, orders made at the server. */
public final class Services {

    /** 王建国: 图文 30元, 包月 200元/月, 电话 50元 (stubs/server/data/doctors.json) */
    public static final String WANG = "5d0c00000000000000000001";
    /** 李秀英: 图文 20元 */
    public static final String LI = "5d0c00000000000000000002";
    /** 刘洋: 图文 free */
    public static final String LIU = "5d0c00000000000000000005";
    /** 黄志伟: 图文 15元, 包月 100元/月, 电话 20元 every evening 18:00-21:00 (doctors-service.json) */
    public static final String HUANG = "5d0c00000000000000000006";
    /** the product id of a phone consult, as the app knows it */
    public static final String PHONE = "56cc1df267c490c661f64856";

    private Services() {
    }

    /**
     * A 20元 consult coupon for the patient, the way a user gets one: 10 points for the profile,
     * spent on the points mall's 图文咨询券. Returns its id.
     */
    public static String coupon(UserModel patient) throws Exception {
        return coupon(patient.getUserid());
    }

    @SuppressWarnings("unchecked")
    public static String coupon(String userid) throws Exception {
        Server.call("appuserinfohttpservice", "editUserInfo", "userid", userid, "eidttype", "1",
                "birthday", "1968年00月", "usersex", "0", "userrealname", "孙梅", "proviceid", "", "cityid", "");
        Server.call("hmylknowledgettpservice", "exchangePoints", "userid", userid, "knowledgeid", "6c0000000000000000000001");
        Map<String, Object> coupons = Server.api("coupon", "getusercoupon", "userid", userid,
                "couponstatus", "0", "page", "1", "pagesize", "10");
        return (String) ((List<Map<String, Object>>) coupons.get("couponlist")).get(0).get("couponid");
    }

    /** The patient's coupons of a state ("0" unused, "1" used), as the user centre lists them. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> coupons(UserModel patient, String status) throws Exception {
        Map<String, Object> coupons = Server.api("coupon", "getusercoupon", "userid", patient.getUserid(),
                "couponstatus", status, "page", "1", "pagesize", "10");
        return (List<Map<String, Object>>) coupons.get("couponlist");
    }

    /** The doctor as the server describes them to the patient. */
    public static MyDoctorModel doctor(UserModel patient, String doctorid) throws Exception {
        Map<String, Object> doctor = Server.call("hmylpatientttpservice", "getDoctorInfo",
                "patientid", patient.getUserid(), "doctorid", doctorid);
        return new Gson().fromJson(new Gson().toJson(doctor), MyDoctorModel.class);
    }

    /** The patient's service status with the doctor (vip "1": a paid consult is running). */
    public static Map<String, Object> status(UserModel patient, String doctorid) throws Exception {
        return Server.api("doctorservice", "getpatientservicestatus", "patientid", patient.getUserid(),
                "doctorid", doctorid);
    }

    /** The patient's service records, as the server groups them. */
    public static List<Map<String, Object>> records(UserModel patient) throws Exception {
        return Server.api("doctorservice", "getpatientallproductlist", "patientid", patient.getUserid());
    }

    /** A free picture/text consult of the doctor (a coupon covers it), bought at the server. */
    public static void freeConsult(UserModel patient, String doctorid) throws Exception {
        String coupon = coupon(patient);
        Server.call("hmyladvisehttpservice", "orderProduct", "doctorid", doctorid, "patientid", patient.getUserid(),
                "ordertype", "1", "orderprice", "0", "productid", doctor(patient, doctorid).getTwid(),
                "productcount", "1", "couponid", coupon, "points", "0");
    }

    /** Opens the screen the intent names and waits for its first replies. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        awaitRequests();
        return activity;
    }

    /** The screen the activity started for a result. */
    public static Intent startedForResult(Activity activity) {
        // (it is in the list of started screens too)
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Hands the screen the result another one finished with. */
    public static void result(Activity to, Intent request, Activity from) throws Exception {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        awaitRequests();
    }

    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    public static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
