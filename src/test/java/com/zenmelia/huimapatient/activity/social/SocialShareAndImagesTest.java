/*
 * Runs two Robolectric scenarios on the social feed against the test Server: sharing a post from
 * its detail page, and viewing a post's pictures full screen. Each finds its post's row with rowOf
 * and clicks it. It then builds every next screen from the intent the previous one started, since
 * Robolectric does not launch activities by itself. The share path ends at a failure notification
 * because there is no share app. The picture path drives raw touch events against the main
 * looper's clock to tell a long press from a tap. click searches a dialog's view tree for a label
 * and presses it.
 */
package com.zenmelia.huimapatient.activity.social;

import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.social.SocialFeedTest.row;
import static com.zenmelia.huimapatient.activity.social.SocialFeedTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a post (no share app on this phone) and viewing a post's pictures. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareAndImagesTest {

    @Before
    public void startApp() {
        // Sets up the app's third-party parts before each test, as the feed rows and image viewer
        // need them.
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    /** The feed's row of the post with the given id. */
    static int rowOf(SocialFragment tab, String postid) throws Exception {
        // A one-element array lets the lambda given to waitFor record the index, since a lambda
        // cannot assign a local variable.
        final int[] at = {-1};
        waitFor(() -> {
            // Stops one short of getCount, so the adapter's last position is never read as a post.
            // If the id appears twice, the later match wins.
            for (int i = 0; i < tab.mLv_content.getAdapter().getCount() - 1; i++) {
                if (postid.equals(row(tab, i).acskey)) {
                    at[0] = i;
                }
            }
            // The condition stays false until the post is found, so the feed's loading only delays
            // the answer.
            return at[0] >= 0;
        });
        return at[0];
    }

    @Test
    public void aPostIsSharedFromItsPageAndTheShareFailsWithoutWeChat() throws Exception {
        UserModel me = Server.loggedInUser();
        Map<String, Object> post = Server.api("post", "post_t2", "userid", me.getUserid(), "usertype", "2",
                "content", "坚持记录血糖第一百天，给自己点个赞！");
        SocialActivity feed = Robolectric.buildActivity(SocialActivity.class).setup().get();
        SocialFragment all = tab(feed, "getpostlist");
        int at = rowOf(all, (String) post.get("acskey"));
        // Performs the list's item click with the row's own view, passing the position also as the
        // id.
        all.mLv_content.performItemClick(all.mLv_content.getAdapter().getView(at, null, all.mLv_content), at, at);
        Intent toDetail = waitForStart(feed);
        assertEquals("noedit", toDetail.getStringExtra("whoActivity"));
        SocialDetailActivity detail = Robolectric.buildActivity(SocialDetailActivity.class, toDetail).setup().get();
        // tv_right starts ShareSocialInfoDialog, which is an activity, so it too is built from the
        // started intent.
        detail.findViewById(R.id.tv_right).performClick();
        Intent toShare = waitForStart(detail);

        ShareSocialInfoDialog share = Robolectric.buildActivity(ShareSocialInfoDialog.class, toShare).setup().get();
        share.findViewById(R.id.tv_wechat).performClick();
        // Idling runs whatever the click queued on the main thread, so the failure notification
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Only the newest notification is checked, and its title must be the share-failed text.
        // The dialog stays open until cancel finishes it.
        assertEquals("分享失败", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TITLE));
        assertFalse(share.isFinishing());
        share.findViewById(R.id.tv_cancel).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void aPostsPicturesOpenFullScreenAndOneIsSaved() throws Exception {
        Server.loggedInUser();
        // Granting storage writes up front lets the later save go ahead without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SocialActivity feed = Robolectric.buildActivity(SocialActivity.class).setup().get();
        tab(feed, "getpostlist");
        // a post of the seed data with two pictures, on the essence board
        ((ViewPager) feed.findViewById(R.id.viewpager)).setCurrentItem(1);
        SocialFragment essence = tab(feed, "getessencelist");
        int at = rowOf(essence, "5e0000000000000000000a03");
        View pictures = essence.mLv_content.getAdapter().getView(at, null, essence.mLv_content);
        pictures.findViewById(R.id.iv_image2).performClick();
        Intent toViewer = waitForStart(feed);
        // Tapping the second picture sends image_index 1, counted from zero, so the viewer opens
        // on page 2 of 2.
        assertEquals(1, toViewer.getIntExtra("image_index", 0));

        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, toViewer).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        SocialInfoModel seeded = row(essence, at);
        // Fragment 1 is the second page. Its url argument must equal the seeded post's second
        // picture url, and the loading view turning GONE marks the image as shown.
        ImageDetailFragment page = (ImageDetailFragment) viewer.getSupportFragmentManager().getFragments().get(1);
        assertEquals(seeded.bpicurl2, page.getArguments().getString("url"));
        waitFor(() -> page.getView().findViewById(R.id.loading).getVisibility() == View.GONE);

        // a long press offers to save the picture
        View photo = page.getView().findViewById(R.id.image);
        // Both events share the down time start. A full second of looper time between them is
        // longer than Android's default long-press timeout, so the up ends a long press.
        long start = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Presses the sheet's button by its label 保存 ("save").
        click(sheet.getWindow().getDecorView(), "保存");
        // String.valueOf turns a missing toast (null) into the text "null", so startsWith does not
        // throw while waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片存储成功"));

        // a tap closes the viewer
        start = SystemClock.uptimeMillis();
        // A 50 ms down-up pair is a tap. Idling for a second lets anything the tap queued run
        // before isFinishing is checked.
        photo.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }

    /** Clicks the view showing the text. */
    static void click(View view, String text) {
        // Depth-first search. A matching TextView is clicked and its own branch ends there, but
        // the loop still visits a group's other children, so more than one view with the label can
        // be clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
