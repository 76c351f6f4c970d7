/*
 * Checks the user centre screen against a server profile set up for a logged-in user. Once all
 * requests finish, it asserts the name, the sex label, the age in years, the points, the sign-in
 * state and the message, coupon and order badges. The sign-in area is then tapped twice: points
 * rise from 10 to 15 on the first tap, and the second tap only shows a toast.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user centre (AccountActivity): profile summary, points, badges and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    private static String text(AccountActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each test starts from the app-start step the user-centre tests share.
     */
    @Before
    public void appStarted() {
        UserCentre.appStarted();
    }

    @Test
    public void theCentreShowsTheUserPointsBadgesAndSignsInOnceADay() throws Exception {
        UserModel user = Server.loggedInUser();
        // Sex code "0" must be shown as 女, and the month "00" means only the birth year is used;
        // setting the profile also gives the 10 points asserted below.
        UserCentre.profile(user, "李四", "0", "1960年00月");

        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The screen's several requests must all finish before any text is read.
        awaitRequests();

        assertEquals("李四", text(screen, R.id.tv_name));
        assertEquals("女", text(screen, R.id.tv_sex));
        // The age is the current year minus 1960, worked out at run time so the assertion holds in
        // any year.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1960) + "岁", text(screen, R.id.tv_age));
        assertEquals("10积分", text(screen, R.id.tv_badge));
        assertEquals("未签到", text(screen, R.id.tv_signday));
        // unread system messages and an unread coupon message
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_msg_count).getVisibility());
        assertEquals("1张", text(screen, R.id.tv_myyhq));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_myyhq).getVisibility());
        // The order badge stays invisible because this user has no unpaid orders.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_myorder).getVisibility());

        screen.findViewById(R.id.ll_right).performClick();
        waitFor(() -> "已签到".equals(text(screen, R.id.tv_signday)));
        // The first sign-in adds 5 points on the server: 10 becomes 15.
        assertEquals("15", UserCentre.serverUser(user.getUserid()).get("totalpoint"));

        screen.findViewById(R.id.ll_right).performClick();
        // The second tap's refusal is only a toast, so the test waits for all requests rather than
        // for a text change.
        awaitRequests();
        assertEquals("亲，您今天已签过了！", ShadowToast.getTextOfLatestToast());
        assertEquals("15", UserCentre.serverUser(user.getUserid()).get("totalpoint"));
    }
}
