/*
 * Changes a logged-in user's password in two ways and proves each change by logging in with the
 * new password through Server.login. The SMS path goes from the settings through steps one, two
 * and three, and builds each screen from the intent the one before started. The old-password path
 * uses a single form and first checks the toast for a wrong old password before saving. Fields are
 * filled with UserCentre.type, and both tests wait for the last screen to finish before checking.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.smsCode;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password: by SMS code in three steps (from the settings), and with the old one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void appStarted() {
        UserCentre.appStarted();
    }

    @Test
    public void thePasswordIsChangedWithAnSmsCodeInThreeSteps() throws Exception {
        UserModel user = Server.loggedInUser();
        // The code already issued for this number is kept and handed to the smsCode call in step
        // two, which yields the code typed there.
        String registrationCode = smsCode(user.getMobile());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_reset_password).performClick();
        Intent toStep1 = shadowOf(settings).getNextStartedActivity();
        ChangePwdStep1Activity step1 = Robolectric.buildActivity(ChangePwdStep1Activity.class, toStep1).setup().get();
        // Step one only shows the account's mobile number; tapping next moves on without a
        // request, so its intent is read at once.
        assertEquals(user.getMobile(), ((TextView) step1.findViewById(R.id.tv_number)).getText().toString());
        step1.findViewById(R.id.tv_next).performClick();
        Intent toStep2 = shadowOf(step1).getNextStartedActivity();

        ChangePwdStep2Activity step2 = Robolectric.buildActivity(ChangePwdStep2Activity.class, toStep2).setup().get();
        UserCentre.type(step2, R.id.et_code, smsCode(user.getMobile(), registrationCode));
        step2.findViewById(R.id.tv_next).performClick();
        // Step two moves on only after the entered code is checked, so the started intent is
        // awaited with waitForStart and its target is checked to be step three.
        Intent toStep3 = waitForStart(step2);
        assertEquals(ChangePwdStep3Activity.class.getName(), toStep3.getComponent().getClassName());

        ChangePwdStep3Activity step3 = Robolectric.buildActivity(ChangePwdStep3Activity.class, toStep3).setup().get();
        UserCentre.type(step3, R.id.et_password, "newsecret");
        UserCentre.type(step3, R.id.et_password_confirm, "newsecret");
        step3.findViewById(R.id.tv_next).performClick();
        // Step three finishing marks the save as done; logging in with the new password must then
        // return the same user id.
        waitFor(step3::isFinishing);

        Map<String, Object> session = Server.login(user.getMobile(), "newsecret");
        assertEquals(user.getUserid(), session.get("userid"));
    }

    @Test
    public void theOldPasswordFormChecksTheOldPassword() throws Exception {
        UserModel user = Server.loggedInUser();
        ChangePswdActivity form = Robolectric.buildActivity(ChangePswdActivity.class).setup().get();

        UserCentre.type(form, R.id.et_old_psw, "wrongold");
        UserCentre.type(form, R.id.et_password, "another1");
        UserCentre.type(form, R.id.et_password_confirm, "another1");
        form.findViewById(R.id.tv_save).performClick();
        // The toast is read only after the pending requests are awaited, since the rejection
        // arrives with their answer.
        Server.awaitRequests();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // Only the old password is retyped; the new password and its confirmation stay as typed
        // for the first attempt.
        UserCentre.type(form, R.id.et_old_psw, "secret1");
        form.findViewById(R.id.tv_save).performClick();
        waitFor(form::isFinishing);
        assertEquals(user.getUserid(), Server.login(user.getMobile(), "another1").get("userid"));
    }
}
