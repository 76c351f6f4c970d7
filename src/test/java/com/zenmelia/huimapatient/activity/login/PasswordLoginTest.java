/*
 * Runs password login against the test server. logIn fills the phone and password fields, ticks
 * cb_check2 and clicks login; waitForStart yields the Intent the screen then starts. The first
 * login from this device must pass LoginVerificationActivity with an SMS code. Once that is done,
 * the same password login goes straight to TaskActivity. A wrong password must leave the screen as
 * it was, with the server's message shown as a toast.
 */
package com.zenmelia.huimapatient.activity.login;

import static com.zenmelia.huimapatient.Server.smsCode;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password login (LoginActivity), with the SMS check of a new device (LoginVerificationActivity). */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    /**
     * Builds a new LoginActivity on each call, so a second login starts from empty fields and a
     * clean start queue.
     */
    private static LoginActivity logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_check2)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    @Test
    public void aNewDeviceConfirmsBySmsThenLogsInStraightAway() throws Exception {
        String mobile = Server.newMobile();
        String userid = (String) Server.register(mobile, "secret1").get("userid");
        // Read right after registering, before login asks for another code; it is handed to the
        // later smsCode call.
        String registrationCode = smsCode(mobile);

        Intent toVerify = waitForStart(logIn(mobile, "secret1"));
        assertEquals(LoginVerificationActivity.class.getName(), toVerify.getComponent().getClassName());
        // No user is stored while the device is still unconfirmed.
        assertNull(SPUtil.getObjectFromShare("key_userinfo"));

        LoginVerificationActivity verify = Robolectric.buildActivity(LoginVerificationActivity.class, toVerify)
                .setup().get();
        // the hotline is told in the row that calls it
        TextView hotline = verify.findViewById(R.id.tv_phone_num);
        // The hotline text is waited for rather than read at once, since it appears only after
        // setup has run.
        waitFor(() -> "400-800-1234".equals(hotline.getText().toString()));
        ViewGroup call = verify.findViewById(R.id.ll_call);
        assertEquals("遇到问题？拨打客服电话", ((TextView) call.getChildAt(0)).getText().toString());
        assertEquals(hotline, call.getChildAt(1));
        verify.findViewById(R.id.tv_vericode).performClick();
        EditText code = verify.findViewById(R.id.et_vericode);
        code.setText(smsCode(mobile, registrationCode));
        shadowOf(verify).setCurrentFocus(code);
        verify.findViewById(R.id.tv_next).performClick();
        Intent home = waitForStart(verify);

        assertEquals(TaskActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(userid, ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getUserid());

        // the confirmed device logs in with the password alone
        SPUtil.saveObjectToShare("key_userinfo", null);
        Intent again = waitForStart(logIn(mobile, "secret1"));
        assertEquals(TaskActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(userid, ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getUserid());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        String mobile = Server.newMobile();
        Server.register(mobile, "secret1");

        LoginActivity login = logIn(mobile, "secret2");

        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is opened and no user is stored, and the login button shows its usual label
        // again after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SPUtil.getObjectFromShare("key_userinfo"));
        assertEquals("登录", ((android.widget.TextView) login.findViewById(R.id.tv_login)).getText().toString());
    }
}
