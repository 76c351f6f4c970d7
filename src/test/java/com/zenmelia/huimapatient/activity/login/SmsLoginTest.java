/*
 * Covers SMS-code sign-in through NewRegistActivity and GetCodeActivity, and guest mode.
 * codeScreen enters a number, ticks cb_check and builds the code screen from the Intent that
 * registration started. The code screen's next button reads 下一步 for a number the server does not
 * know and 登录 for a registered one. The tests wait on that label before typing a code. A new
 * number goes on to BaseInfoActivity and is stored only once the profile is completed. A known
 * number goes straight to TaskActivity.
 */
package com.zenmelia.huimapatient.activity.login;

import static com.zenmelia.huimapatient.Server.smsCode;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Registration and login by SMS code, and guest mode (NewRegistActivity, GetCodeActivity). */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    /** Enters the number on the registration screen and opens the code screen it leads to. */
    private static GetCodeActivity codeScreen(String mobile) {
        NewRegistActivity regist = Robolectric.buildActivity(NewRegistActivity.class).setup().get();
        EditText phone = regist.findViewById(R.id.et_phone);
        // The phone field gets focus before the number is typed, as a user tapping into it would
        // give it.
        shadowOf(regist).setCurrentFocus(phone);
        phone.setText(mobile);
        ((CheckBox) regist.findViewById(R.id.cb_check)).setChecked(true);
        regist.findViewById(R.id.tv_next).performClick();
        Intent toCode = shadowOf(regist).getNextStartedActivity();
        assertEquals(GetCodeActivity.class.getName(), toCode.getComponent().getClassName());
        // The code screen is built from the very Intent registration started, so it receives
        // whatever extras that Intent carries.
        return Robolectric.buildActivity(GetCodeActivity.class, toCode).setup().get();
    }

    @Test
    public void aNewNumberRegistersWithTheSmsCodeAndTheBasicProfile() throws Exception {
        String mobile = Server.newMobile();
        GetCodeActivity getCode = codeScreen(mobile);
        TextView next = getCode.findViewById(R.id.tv_next);
        String code = smsCode(mobile);
        waitFor(() -> "下一步".equals(next.getText().toString()));
        EditText codeField = getCode.findViewById(R.id.et_code);
        // Server.wrongCode is given the right code, so the refused code differs from it; the
        // refusal keeps the screen on registration.
        codeField.setText(Server.wrongCode(code));
        next.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下一步", next.getText().toString()); // still a registration, not a login
        codeField.setText(code);
        next.performClick();
        Intent toBaseInfo = waitForStart(getCode);
        assertEquals(BaseInfoActivity.class.getName(), toBaseInfo.getComponent().getClassName());
        assertNull(SPUtil.getObjectFromShare("key_userinfo")); // stored once the profile is given

        BaseInfoActivity baseInfo = Robolectric.buildActivity(BaseInfoActivity.class, toBaseInfo).setup().get();
        ((EditText) baseInfo.findViewById(R.id.et_name)).setText("张三");
        ((TextView) baseInfo.findViewById(R.id.tv_sex)).setText("男");
        ((TextView) baseInfo.findViewById(R.id.tv_birthday)).setText("1970");
        baseInfo.findViewById(R.id.tv_complete).performClick();
        // The Intent that BaseInfoActivity starts once completed is the one checked next.
        Intent home = waitForStart(baseInfo);

        assertEquals(TaskActivity.class.getName(), home.getComponent().getClassName());
        UserModel user = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        // The user id reached BaseInfoActivity in the data extra, and the stored user must carry
        // that same id.
        assertEquals(toBaseInfo.getStringExtra("data"), user.getUserid());
        assertEquals(mobile, user.getMobile());
        assertEquals("张三", user.getUserrealname());
        // The sex picked as 男 is stored as the code 1, and a new account starts with 10 points.
        assertEquals("1", user.getUsersex());
        assertEquals("10", user.getTotalpoint());
    }

    @Test
    public void aMalformedNumberIsRefusedWithTheAppsMessage() {
        NewRegistActivity regist = Robolectric.buildActivity(NewRegistActivity.class).setup().get();
        ((CheckBox) regist.findViewById(R.id.cb_check)).setChecked(true);
        EditText phone = regist.findViewById(R.id.et_phone);

        // 23800138000 has 11 digits but starts with 2, so it gets tip_phone_wrong. 1380013 has
        // only 7 digits and gets tip_phone_rule.
        phone.setText("23800138000");
        regist.findViewById(R.id.tv_next).performClick();
        assertEquals(regist.getString(R.string.tip_phone_wrong), ShadowToast.getTextOfLatestToast());
        phone.setText("1380013");
        regist.findViewById(R.id.tv_next).performClick();
        assertEquals(regist.getString(R.string.tip_phone_rule), ShadowToast.getTextOfLatestToast());
        // Neither refused number leads to the code screen.
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void aRegisteredNumberLogsInWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        String mobile = Server.newMobile();
        String userid = (String) Server.register(mobile, "secret1").get("userid");
        String registrationCode = smsCode(mobile);

        GetCodeActivity getCode = codeScreen(mobile);
        TextView next = getCode.findViewById(R.id.tv_next);
        // The code for this login request, read after the one sent at registration, which is
        // passed in.
        String code = smsCode(mobile, registrationCode);
        waitFor(() -> "登录".equals(next.getText().toString()));
        EditText codeField = getCode.findViewById(R.id.et_code);

        codeField.setText(Server.wrongCode(code));
        next.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code stores no user.
        assertNull(SPUtil.getObjectFromShare("key_userinfo"));

        codeField.setText(code);
        next.performClick();
        Intent home = waitForStart(getCode);
        assertEquals(TaskActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(userid, ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getUserid());
    }

    @Test
    public void aGuestGoesHomeAsTheGuestUser() {
        NewRegistActivity regist = Robolectric.buildActivity(NewRegistActivity.class).setup().get();
        // Neither a number nor the agreement box is needed here: this single click stores the
        // guest user and goes home.
        regist.findViewById(R.id.tv_youke).performClick();

        UserModel guest = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        assertEquals("888888888888888888888888", guest.getUserid());
        assertEquals(TaskActivity.class.getName(),
                shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
    }
}
