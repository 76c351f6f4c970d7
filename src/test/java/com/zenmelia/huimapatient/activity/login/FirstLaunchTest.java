/*
 * Drives the first-launch screens under Robolectric. Each test builds a fresh activity with
 * buildActivity(...).setup() and acts on its views. It then reads the outcome from two places:
 * values stored through SPUtil, and the Intents the activity started. The helper started takes one
 * Intent off the activity's queue, so each call sees the next start, and an early call clears a
 * start a later check must not see. Both ways off the last guide page, its button and a leftward
 * swipe, must clear key_is_first and open NewRegistActivity.
 */
package com.zenmelia.huimapatient.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first launch: guide pages, the privacy agreement and the way on to registration. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /**
     * Returns the class name of the oldest activity started by from and not yet read, or null when
     * there is none. Robolectric removes the Intent it returns, so a second call moves on to the
     * next start.
     */
    private static String started(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsThreeGuidePagesAndTheAgreement() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ViewPager pager = splash.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // No click is made: on a first launch, setup alone makes the splash start the agreement
        // screen.
        assertEquals(AgreementActivity.class.getName(), started(splash));
    }

    @Test
    public void agreeingStoresItAndSetsUpTheThirdPartyParts() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();

        agreement.findViewById(R.id.tv_agree).performClick();

        assertEquals("YES", SPUtil.getString("key_is_agreement"));
        assertTrue(ImageLoader.getInstance().isInited());
        // Agreeing also closes the agreement screen itself.
        assertTrue(agreement.isFinishing());
        // an agreed launch opens no agreement screen again
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(started(splash));
    }

    @Test
    public void decliningOpensTheRethinkScreenWhichGoesBackOrQuits() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.tv_disagree).performClick();
        assertEquals(RethinkActivity.class.getName(), started(agreement));
        assertEquals("", SPUtil.getString("key_is_agreement"));

        RethinkActivity rethink = Robolectric.buildActivity(RethinkActivity.class).setup().get();
        rethink.findViewById(R.id.tv_rethink).performClick();
        assertEquals(AgreementActivity.class.getName(), started(rethink));
        assertTrue(rethink.isFinishing());

        RethinkActivity again = Robolectric.buildActivity(RethinkActivity.class).setup().get();
        // The splash is built before the quit click so its finishing can be checked. Quitting
        // closes it as well, not only the rethink screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        again.findViewById(R.id.tv_quit).performClick();
        assertTrue(again.isFinishing());
        assertTrue(splash.isFinishing());
        // Quitting marks the app as sent to the back in the stored state.
        assertEquals("BACK", SPUtil.getString("key_is_app_on_back_or_top"));
    }

    @Test
    public void theLastGuidePageButtonEndsTheFirstLaunch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Takes the agreement Intent that setup started off the queue, so the later
        // started(splash) sees only what the guide button opens.
        started(splash); // the agreement
        ViewPager pager = splash.findViewById(R.id.pager);
        View button = splash.findViewById(R.id.btnLogin);

        pager.setCurrentItem(1);
        // Idling the main looper lets the pager's page-change handling run before the button's
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The button stays hidden on the second page (index 1) and shows only on the third and
        // last (index 2).
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertFalse(SPUtil.getBoolean("key_is_first"));
        assertEquals(NewRegistActivity.class.getName(), started(splash));
    }

    @Test
    public void aLeftSwipePastTheLastGuidePageEndsTheFirstLaunch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        started(splash);
        ViewPager pager = splash.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 300 and comes up at x 50, a 250-pixel move to the left on the
        // last page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // The down event alone must start nothing; only the up that ends the swipe finishes the
        // first launch.
        assertEquals(null, started(splash));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200, 0));

        assertFalse(SPUtil.getBoolean("key_is_first"));
        assertEquals(NewRegistActivity.class.getName(), started(splash));
    }
}
