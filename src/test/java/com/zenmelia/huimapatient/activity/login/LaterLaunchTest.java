/*
 * Checks the splash screen on a launch after the first. Before each test, the first launch is
 * marked done and the agreement as given. Each test then stores, as the current user, a session
 * got from the test server before building SplashActivity. awaitRequests lets the splash's network
 * calls finish. The main looper is advanced by fixed durations to reach the splash's timed steps.
 */
package com.zenmelia.huimapatient.activity.login;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A launch after the first one, with a stored user (SplashActivity). */
@RunWith(RobolectricTestRunner.class)
public class LaterLaunchTest {

    @Before
    public void notTheFirstLaunch() {
        SPUtil.saveboolean("key_is_first", false);
        SPUtil.saveString("key_is_agreement", "YES");
    }

    /**
     * Keeps only the userid and token of a login reply; both are cast to String, so the reply must
     * hold them as strings.
     */
    private static void store(Map<String, Object> session) {
        UserModel user = new UserModel();
        user.setUserid((String) session.get("userid"));
        user.setToken((String) session.get("token"));
        SPUtil.saveObjectToShare("key_userinfo", user);
    }

    @Test
    public void aStoredUserSeesTheServersAdAndGoesHome() throws Exception {
        String mobile = Server.newMobile();
        Server.register(mobile, "secret1");
        store(Server.login(mobile, "secret1"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitRequests();
        // One second in, the ad image is shown and nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Three more seconds on, four in all, the splash moves on to TaskActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(TaskActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountLoggedInElsewhereIsClearedAndSentToRegistration() throws Exception {
        String mobile = Server.newMobile();
        Server.register(mobile, "secret1");
        store(Server.login(mobile, "secret1"));
        Server.login(mobile, "secret1"); // the account logs in on another phone

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitRequests();

        // The stored session is now out of date: the splash removes the stored user before it
        // sends the user to registration.
        assertNull(SPUtil.getObjectFromShare("key_userinfo"));
        assertEquals(NewRegistActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
