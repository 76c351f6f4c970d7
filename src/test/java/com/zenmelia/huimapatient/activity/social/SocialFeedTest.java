/*
 * Checks the community feed screen. Its board tabs are SocialFragment pages, found by the "method"
 * argument each lists with, and rows are read from each tab's mLv_content adapter. The tests cover
 * banners, paging by 20 posts, pull to refresh, surviving recreation, and opening an article
 * embedded in a doctors' board post. The helpers tab and row are also used by the other social
 * tests in this package.
 */
package com.zenmelia.huimapatient.activity.social;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.model.SocialInfoModel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

/** The community feed: boards, banners, paging and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedTest {

    /** What the app's start sets up (the image loader...). */
    @Before
    public void startApp() {
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    /** The feed tab of the board with the given list call. */
    static SocialFragment tab(SocialActivity feed, String method) throws Exception {
        // A one-element array lets the polling lambda hand back the fragment it found, because a
        // lambda can only capture effectively final locals.
        final SocialFragment[] tab = new SocialFragment[1];
        waitFor(() -> {
            List<Fragment> fragments = feed.getSupportFragmentManager().getFragments();
            // getFragments may return null before any fragment is added, and that case is treated
            // as an empty list.
            for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
                // A tab counts only once its list view exists, so callers can use mLv_content at
                // once. If several fragments match, the last one wins.
                if (fragment instanceof SocialFragment && method.equals(fragment.getArguments().getString("method"))
                        && ((SocialFragment) fragment).mLv_content != null) {
                    tab[0] = (SocialFragment) fragment;
                }
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    static SocialInfoModel row(SocialFragment tab, int i) {
        // Returns the adapter's model object at position i, whose fields callers read directly.
        return (SocialInfoModel) tab.mLv_content.getAdapter().getItem(i);
    }

    @Test
    public void theFeedShowsBoardsBannersAndPostsPageByPage() throws Exception {
        Server.loggedInUser();
        // A separately registered author owns the 21 posts, one more than a page, so the first of
        // them is only reached through paging.
        Map<String, Object> author = Server.register(Server.newMobile(), "secret1");
        for (int i = 1; i <= 21; i++) {
            Server.api("post", "post_t2", "userid", (String) author.get("userid"), "usertype", "2",
                    "content", "今天的第" + i + "次血糖记录：空腹6.2");
        }

        SocialActivity feed = Robolectric.buildActivity(SocialActivity.class).setup().get();
        SocialFragment all = tab(feed, "getpostlist");
        // More than one item means at least one post has loaded besides the footer.
        waitFor(() -> all.mLv_content.getAdapter().getCount() > 1);
        awaitRequests();
        AdapterView<?> banners = feed.findViewById(R.id.ad_list_view);
        assertEquals(2, banners.getAdapter().getCount());
        // 20 a page, newest first (the list's footer is its last item)
        assertEquals(21, all.mLv_content.getAdapter().getCount());
        assertEquals("今天的第21次血糖记录：空腹6.2", row(all, 0).content);

        all.mLv_content.setSelection(19);
        // Selecting row 19 brings the end of the list into view. Idling the main looper runs the
        // scroll handling, and awaitRequests lets the next-page request finish.
        shadowOf(Looper.getMainLooper()).idle();
        awaitRequests();
        assertTrue(all.mLv_content.getAdapter().getCount() > 22);
        // Index 20 holds the 21st post, the author's oldest, which only the second page brings.
        assertEquals("今天的第1次血糖记录：空腹6.2", row(all, 20).content);

        // a new post shows after pulling the list down (at its top) and letting go
        Server.api("post", "post_t2", "userid", (String) author.get("userid"), "usertype", "2",
                "content", "刚刚测的餐后血糖：7.8，还不错");
        // The list is put back at its top before the pull.
        all.mLv_content.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(feed);
        waitFor(() -> "刚刚测的餐后血糖：7.8，还不错".equals(row(all, 0).content));
        // The refresh replaces the list with a fresh first page, 20 posts plus the footer again.
        assertEquals(21, all.mLv_content.getAdapter().getCount());
    }

    @Test
    public void theFeedStaysWhenThePhoneIsTurned() throws Exception {
        Server.loggedInUser();
        ActivityController<SocialActivity> controller = Robolectric.buildActivity(SocialActivity.class).setup();
        tab(controller.get(), "getpostlist");
        controller.recreate(); // its board pages are made again by the system
        // The tab is looked up again because recreation builds a new activity with new fragments,
        // and the earlier reference belongs to the old one.
        SocialFragment all = tab(controller.get(), "getpostlist");
        waitFor(() -> all.mLv_content.getAdapter().getCount() > 1);
    }

    @Test
    public void anArticleInAPostOpensOnItsOwnPage() throws Exception {
        Server.loggedInUser();
        SocialActivity feed = Robolectric.buildActivity(SocialActivity.class).setup().get();
        tab(feed, "getpostlist");
        // the doctors' board
        ((ViewPager) feed.findViewById(R.id.viewpager)).setCurrentItem(2);
        SocialFragment doctors = tab(feed, "getdoctorpostlist");
        // The position of that post key in the doctors' tab, used to build its row.
        int at = SocialShareAndImagesTest.rowOf(doctors, "5e0000000000000000000a06");
        View post = doctors.mLv_content.getAdapter().getView(at, null, doctors.mLv_content);
        assertEquals("控糖训练营：21天养成控糖好习惯",
                ((TextView) post.findViewById(R.id.tv_articlecontent)).getText().toString());
        // Tapping the article block starts the article screen, and its intent alone is enough for
        // that screen to show the same title and load its page.
        post.findViewById(R.id.ll_article).performClick();
        Intent toArticle = waitForStart(feed);

        ArticleInfoActivity article = Robolectric.buildActivity(ArticleInfoActivity.class, toArticle).setup().get();
        assertEquals("控糖训练营：21天养成控糖好习惯", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        WebView page = article.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://v.clinic-host.example/hmylxcx/activity.html"));
    }

    /**
     * A finger pulls the feed down from under the boards and lets go; the refresh starts when the
     * spinner's animation has run, drawn frame by frame (the test's screen draws nothing itself).
     */
    static void pullDown(SocialActivity feed) throws Exception {
        long start = SystemClock.uptimeMillis();
        // The finger goes down at y 220, then moves in 20 px steps to y 450, each event stamped
        // later than the last.
        feed.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 220, 0));
        for (int y = 230; y <= 450; y += 20) {
            feed.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Real view animations are on only for the release and the drawn frames. The setting is
        // static, so it is turned off in finally to keep it from reaching later tests.
        ShadowView.setUseRealViewAnimations(true);
        try {
            feed.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_UP, 100, 450, 0));
            View screen = feed.getWindow().getDecorView();
            // An offscreen bitmap the size of the decor view gives draw a canvas to render into.
            Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
            // Animations advance by the drawing time held in the view's AttachInfo, which nothing
            // updates without a real screen, so it is set by reflection before each frame.
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(screen);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // 30 frames 50 ms apart advance 1.5 s of main-looper time, for the spinner animation
            // to run through and start the refresh.
            for (int frame = 0; frame < 30; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                drawingTime.setLong(info, SystemClock.uptimeMillis());
                screen.draw(canvas);
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }
}
