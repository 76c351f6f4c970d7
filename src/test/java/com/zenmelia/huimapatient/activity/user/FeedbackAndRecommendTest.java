/*
 * Tests the feedback screen and the ways of recommending the app. Blank feedback is refused and
 * real text closes the screen. The recommend page loads with the patient's id. Through the share
 * dialog, a WeChat share that fails adds no points, while a share the SDK reports as complete adds
 * 10 points once a day. A text-message recommendation runs through a fake contacts provider and
 * Robolectric's SmsManager shadow. That test checks the number picked, the message sent, the
 * points for the reported send, and that the send receiver is removed when the dialog is
 * destroyed.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.webkit.WebView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Feedback (FeedbackActivity) and recommending the app (RecommandAppPatientActivity, ShareDialog). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndRecommendTest {

    @Before
    public void appStarted() {
        // Each test starts from the shared app-start step.
        UserCentre.appStarted();
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Server.loggedInUser();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        awaitRequests();
        // Text of only spaces counts as empty: a toast asks for content and the screen stays open.
        UserCentre.type(screen, R.id.et_feed, "  ");
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        UserCentre.type(screen, R.id.et_feed, "希望增加夜间血糖提醒");
        screen.findViewById(R.id.tv_right).performClick();
        // The screen closes only after the server accepts the feedback.
        waitFor(screen::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendingTheAppSharesAndASharedDayGivesPoints() throws Exception {
        UserModel user = Server.loggedInUser();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        awaitRequests();
        account.findViewById(R.id.tv_recommend).performClick();
        Intent toRecommend = shadowOf(account).getNextStartedActivity();
        // The account screen starts the recommend screen by an action string.
        assertEquals("RecommandAppPatientActivity", toRecommend.getAction());
        RecommandAppPatientActivity recommend = Robolectric.buildActivity(RecommandAppPatientActivity.class,
                toRecommend).setup().get();
        WebView page = recommend.findViewById(R.id.wv);
        // The loaded page URL ends with the patient's id, which is how the page knows who
        // recommends.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?patientid=" + user.getUserid()));

        recommend.findViewById(R.id.tv_btn).performClick();
        ShareDialog share = Robolectric.buildActivity(ShareDialog.class,
                shadowOf(recommend).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.tv_wechat).performClick();
        awaitRequests();
        // the share stand-in: WeChat is not installed here
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With WeChat missing, the share ends in a notification titled 分享失败; the dialog stays open
        // and no points are given.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("分享失败", shadowOf(shown).getContentTitle().toString());
        assertFalse(share.isFinishing());
        assertEquals("0", UserCentre.serverUser(user.getUserid()).get("totalpoint"));

        // the share SDK reporting a completed share, as it does where WeChat is installed
        share.onComplete(new Platform(Wechat.NAME), 9, new HashMap<>());
        waitFor(share::isFinishing);
        assertEquals("恭喜您获得10积分", ShadowToast.getTextOfLatestToast());
        assertEquals("10", UserCentre.serverUser(user.getUserid()).get("totalpoint"));

        // once a day
        assertThrows(AssertionError.class, () -> Server.api("task", "finishtask", "userid", user.getUserid(),
                "taskid", "5599e1f30fa6007a0cfd4b1e"));
        assertEquals("10", UserCentre.serverUser(user.getUserid()).get("totalpoint"));
    }

    @Test
    public void aRecommendationGoesByTextMessageToThePickedContact() throws Exception {
        Server.loggedInUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.SEND_SMS);
        // the phone book: contact 7 with two numbers
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, Phone.NUMBER});
                // Any query except a Phone query for another contact gets both numbers, so the
                // contact lookup and the Phone query with CONTACT_ID = 7 return rows.
                if (!uri.equals(Phone.CONTENT_URI) || (Phone.CONTACT_ID + " = 7").equals(selection)) {
                    rows.addRow(new Object[]{"7", "138 0000 2222"});
                    rows.addRow(new Object[]{"7", "+86 138-0000-1111"});
                }
                return rows;
            }

            @Override
            public boolean onCreate() { return true; }
            @Override
            public String getType(Uri uri) { return null; }
            @Override
            public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        ActivityController<ShareDialog> screen = Robolectric.buildActivity(ShareDialog.class).setup();
        ShareDialog share = screen.get();
        share.findViewById(R.id.tv_msg).performClick();
        // The message button starts a pick for result; the test answers it with contact 7's URI as
        // if the user chose that contact.
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        // The number sent to is 13800001111, which is "+86 138-0000-1111" with +86, spaces and
        // dashes removed, so the second number is used, not the first.
        assertEquals("13800001111", sms.getDestinationAddress());
        assertEquals(share.getString(R.string.ui_recommand_hint), sms.getText());

        // Firing the sent intent with RESULT_OK reports a successful send, which closes the dialog
        // and gives the 10 points.
        sms.getSentIntent().send(Activity.RESULT_OK); // the last text sent: the share is reported once
        waitFor(share::isFinishing);
        awaitRequests();
        assertEquals("恭喜您获得10积分", ShadowToast.getTextOfLatestToast());
        screen.destroy();
        // After destroy, no receiver for the "send" action may remain registered.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("send")));
    }
}
