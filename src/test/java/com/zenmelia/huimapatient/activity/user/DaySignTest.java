/*
 * Tests DaySignPatientActivity for a logged-in user who has not signed in. After the first
 * requests finish, the button invites a sign-in and the total is 0. One tap adds 5 points and
 * disables the button. It also sets the continuous and total counts to 1 and shows the first day's
 * marker. The test then checks that the server refuses a second sign-in the same day, and that the
 * exchange button opens the points screen.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily sign-in screen (DaySignPatientActivity). */
@RunWith(RobolectricTestRunner.class)
public class DaySignTest {

    @Before
    public void appStarted() {
        UserCentre.appStarted();
    }

    @Test
    public void signingInAddsPointsOnceAndMarksTheDay() throws Exception {
        UserModel user = Server.loggedInUser();
        DaySignPatientActivity screen = Robolectric.buildActivity(DaySignPatientActivity.class).setup().get();
        // The sign-in state comes from the server, so all requests must finish before the button
        // text is read.
        awaitRequests();
        TextView button = screen.findViewById(R.id.tv_btn);
        assertEquals("签到", button.getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_all_sign_number)).getText().toString());

        button.performClick();
        // The button text changes only after the server answers the sign-in.
        waitFor(() -> "今日已签到".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_continuous_sign_number)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_all_sign_number)).getText().toString());
        // With one day signed, only the first day's marker shows and the second stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Signed_in1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Signed_in2).getVisibility());
        // A sign-in is worth 5 points: 0 becomes 5 on the server.
        assertEquals("5", UserCentre.serverUser(user.getUserid()).get("totalpoint"));

        // a second sign-in the same day is refused by the server too
        try {
            // Server.api signals a refused call with an AssertionError, which the catch expects;
            // reaching the throw means a second sign-in was accepted.
            Server.api("sign", "dailysign", "userid", user.getUserid());
            throw new IllegalStateException("signed twice");
        } catch (AssertionError refused) {
            // The refused call left the points at 5.
            assertEquals("5", UserCentre.serverUser(user.getUserid()).get("totalpoint"));
        }

        // The exchange button must start the points screen; the started intent is read from the
        // shadow.
        screen.findViewById(R.id.tv_exchange_btn).performClick();
        assertEquals(MyPosintsPatientActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
