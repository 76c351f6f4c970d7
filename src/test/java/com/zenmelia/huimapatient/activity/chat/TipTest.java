/*
 * Tips the doctor from the chat through three payment attempts made in order on the same tip
 * screen. The first uses Alipay with no Alipay app; the second uses UnionPay, whose install prompt
 * is declined; the third uses Alipay with PaidPayTask.answer set, so the shadow's pay() returns
 * it. The tip's result is then handed back to the chat, and the message body is read on the
 * doctor's side. PaidPayTask is registered through @Config, and its static answer is cleared after
 * each test.
 */
package com.zenmelia.huimapatient.activity.chat;

import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.activity.doctor.pay.Services.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.doctor.pay.Services;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A tip to the doctor from the chat (SelectMoneyActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidPayTask.class)
public class TipTest {

    @Before
    public void startApp() {
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    @After
    public void end() {
        // answer is static, so a paid answer left here would make pay() report it in later tests
        // too.
        PaidPayTask.answer = null;
        EMChatManager.getInstance().logout();
    }

    @Test
    public void aTipIsNotPaidWithoutAlipayOrUnionPayAndAPaidOneGoesToTheDoctorInTheChat() throws Exception {
        UserModel patient = ChatWithDoctorTest.patientInChat();
        // the tip entry shows while one of the doctor's consults runs
        Services.freeConsult(patient, Services.HUANG);
        // The chat is opened after the consult starts, because the tip row shows only while a
        // consult runs.
        ChatDetailActivity chat = ChatWithDoctorTest.openChat(Services.doctor(patient, Services.HUANG)).get();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_second_row).getVisibility());
        chat.findViewById(R.id.im_money).performClick();
        // The intent that starts the tip screen is kept, so the result can be handed back to the
        // chat later.
        Intent toTip = Services.startedForResult(chat);
        SelectMoneyActivity tip = Services.open(SelectMoneyActivity.class, toTip);

        tip.findViewById(R.id.ll_eighteen).performClick();
        // Choosing the eighteen option sets the amount to 18.
        assertEquals("18", text(tip, R.id.tv_money));
        ((EditText) tip.findViewById(R.id.et_text)).setText("谢谢黄医生的耐心解答");

        // Alipay: the phone has no Alipay, nothing is paid
        tip.findViewById(R.id.ll_alipay).performClick();
        tip.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> "请先安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
        // The pay button is back to its first label, so nothing is in progress and the screen can
        // be paid again.
        assertEquals("立即支付", text(tip, R.id.tv_pay));

        // UnionPay: the order gets its trade number, but the payment plugin is missing
        tip.findViewById(R.id.ll_bank).performClick();
        tip.findViewById(R.id.tv_pay).performClick();
        // Waits for the dialog, because the UnionPay order gets its trade number before the
        // install prompt.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(install.isShowing());
        assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(install).getMessage().toString());
        // Declining the install leaves the tip screen open, as the next lines check.
        install.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "立即支付".equals(text(tip, R.id.tv_pay)));
        assertFalse(tip.isFinishing());

        // (the test's shadow) an Alipay that pays: the tip goes back to the chat, which sends it
        PaidPayTask.answer = "resultStatus={9000};memo={};result={}";
        tip.findViewById(R.id.ll_alipay).performClick();
        tip.findViewById(R.id.tv_pay).performClick();
        // With the shadow answering paid, the tip screen finishes by itself.
        waitFor(tip::isFinishing);
        // Hands the tip screen's result to the chat through the intent that started it.
        Services.result(chat, toTip, tip);
        waitFor(() -> ChatWithDoctorTest.rows(chat) == 1);
        List<Map<String, Object>> atDoctor = ChatWithDoctorTest.doctorsMessages(Services.HUANG, patient);
        // The body joins type 100, the amount as "¥18" and the note, separated by "|||".
        assertEquals("{type:100|||title:¥18|||content:谢谢黄医生的耐心解答}", atDoctor.get(0).get("body"));
    }
}
