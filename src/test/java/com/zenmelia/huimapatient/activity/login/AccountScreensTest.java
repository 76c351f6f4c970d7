/*
 * Robolectric tests for the account screens: resetting a password with an SMS code, registering
 * with a password, picking a province and city, and WeChat login and phone binding. Each test
 * builds users and SMS codes through the Server helper, drives the screens one after another by
 * building each screen from the intent that the previous one started, and checks the result by
 * logging in or by reading the user stored under key_userinfo. Requests finish off the main
 * thread, so the tests wait with awaitRequests, waitFor or waitForStart.
 */
package com.zenmelia.huimapatient.activity.login;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.smsCode;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older account screens: forgot password, password registration, province and city. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Sets the text and also makes the field the activity's current focus, as it would be after a
     * user typed into it.
     */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        shadowOf(activity).setCurrentFocus(field);
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        String mobile = Server.newMobile();
        Server.register(mobile, "secret1");
        // The code sent at registration is kept so it can be passed, with the mobile, to the
        // second smsCode call below.
        String registrationCode = smsCode(mobile);

        ForgetPswd1Activity step1 = Robolectric.buildActivity(ForgetPswd1Activity.class).setup().get();
        type(step1, R.id.et_phone, mobile);
        step1.findViewById(R.id.tv_getcode).performClick();
        type(step1, R.id.et_code, smsCode(mobile, registrationCode));
        step1.findViewById(R.id.tv_next).performClick();
        // waitForStart returns the intent that step1 started, and step 2 is built from it so that
        // its extras reach step 2.
        Intent toStep2 = waitForStart(step1);

        ForgetPswd2Activity step2 = Robolectric.buildActivity(ForgetPswd2Activity.class, toStep2).setup().get();
        type(step2, R.id.et_password, "newsecret");
        type(step2, R.id.et_password_confirm, "newsecret");
        step2.findViewById(R.id.tv_next).performClick();
        // The reset succeeded once step 2 finishes, and only then is the toast checked.
        waitFor(step2::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password shows that the server holds it.
        Map<String, Object> session = Server.login(mobile, "newsecret");
        assertEquals(mobile, session.get("mobile"));
    }

    @Test
    public void theOldRegistrationShowsTheTermsAndRegistersWithAPassword() throws Exception {
        UserProtocolActivity terms = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        // The terms are fetched by a request, so awaitRequests must run before the WebView's
        // loaded data is read.
        awaitRequests();
        WebView page = terms.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("用户服务协议"));

        String mobile = Server.newMobile();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_phone, mobile);
        regist.findViewById(R.id.tv_getcode).performClick();
        type(regist, R.id.et_code, smsCode(mobile));
        type(regist, R.id.et_password, "secret1");
        regist.findViewById(R.id.tv_next).performClick();
        Intent toBaseInfo = waitForStart(regist);

        assertEquals(BaseInfoActivity.class.getName(), toBaseInfo.getComponent().getClassName());
        // The data extra must equal the user id that the server gives for the new account.
        assertEquals(toBaseInfo.getStringExtra("data"), Server.login(mobile, "secret1").get("userid"));
    }

    @Test
    public void aProvinceAndCityArePickedAndStored() throws Exception {
        String mobile = Server.newMobile();
        // The registered session's user id and token are stored under key_userinfo before the
        // screen is built.
        Map<String, Object> session = Server.register(mobile, "secret1");
        UserModel user = new UserModel();
        user.setUserid((String) session.get("userid"));
        user.setToken((String) session.get("token"));
        SPUtil.saveObjectToShare("key_userinfo", user);

        SelectPlaceActivity place = Robolectric.buildActivity(SelectPlaceActivity.class).setup().get();
        ListView provinces = place.findViewById(R.id.lv_province);
        ListView cities = place.findViewById(R.id.lv_city);
        // Both lists are filled by requests, so each waitFor blocks until its adapter has rows
        // before a row is tapped.
        waitFor(() -> provinces.getAdapter().getCount() > 0);
        clickRow(provinces, "浙江省");
        waitFor(() -> cities.getAdapter().getCount() > 0);
        clickRow(cities, "宁波市");
        // The screen finishes once a city is picked, and after that the stored user holds both ids
        // and both names.
        waitFor(place::isFinishing);

        UserModel stored = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        assertEquals("330000", stored.getProviceid());
        assertEquals("浙江省", stored.getProvicename());
        assertEquals("330200", stored.getCityid());
        assertEquals("宁波市", stored.getCityname());
    }

    /** Taps the row showing the name (the rows' name text takes the taps). */
    private static void clickRow(ListView list, String name) {
        // Builds each row fresh and reads its first child as a TextView; the click goes to that
        // text, because the rows' name text takes the taps. If no row shows the name, the test
        // fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            android.widget.TextView text = (android.widget.TextView) row.getChildAt(0);
            if (name.equals(text.getText().toString())) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void weChatLoginSaysWeChatIsMissingAndABindingCompletesWithACode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.cb_check2)).setChecked(true);
        login.findViewById(R.id.iv_wx_login).performClick();
        assertEquals("您还没有安装微信，请下载安装", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing()); // the login screen stays for another way in

        // Built from Server.newMobile, so this code differs from those of earlier runs.
        String wechatCode = "wx" + Server.newMobile();
        String mobile = Server.newMobile();
        Intent opened = new Intent().putExtra("WEIXIN_CODE", wechatCode);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, opened).setup().get();
        awaitRequests(); // the code is exchanged: no phone is bound to it yet
        type(bind, R.id.et_phone, mobile);
        bind.findViewById(R.id.tv_login).performClick();
        Intent toStep2 = waitForStart(bind);
        assertEquals(BindPhone2Activity.class.getName(), toStep2.getComponent().getClassName());

        BindPhone2Activity bind2 = Robolectric.buildActivity(BindPhone2Activity.class, toStep2).setup().get();
        type(bind2, R.id.et_code, smsCode(mobile));
        bind2.findViewById(R.id.tv_login).performClick();
        // A correct SMS code completes the binding and opens TaskActivity, and the stored user
        // then holds the bound mobile.
        assertEquals(TaskActivity.class.getName(), waitForStart(bind2).getComponent().getClassName());
        UserModel bound = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        assertEquals(mobile, bound.getMobile());

        // the same WeChat identity now logs in at once
        SPUtil.saveObjectToShare("key_userinfo", null);
        BindPhoneActivity again = Robolectric.buildActivity(BindPhoneActivity.class, opened).setup().get();
        // waitFor polls until the exchange stores a user; its id must match the bound user's, and
        // the screen goes straight to TaskActivity without asking for a phone.
        waitFor(() -> SPUtil.getObjectFromShare("key_userinfo") != null);
        assertEquals(bound.getUserid(), ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getUserid());
        assertEquals(TaskActivity.class.getName(), waitForStart(again).getComponent().getClassName());
    }
}
