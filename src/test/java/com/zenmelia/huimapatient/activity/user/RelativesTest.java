/*
 * Adds, changes and removes a relative's phone number in the first slot of BindFriendsActivity.
 * openList builds the list and waits for its first load; save taps a slot, builds the number
 * screen from the started intent, types and saves, then resumes the list so its reload can be
 * awaited. Every step is checked by the latest toast and the text of the slots.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Relatives' phone numbers (BindFriendsActivity, BindFriendsNumberActivity). */
@RunWith(RobolectricTestRunner.class)
public class RelativesTest {

    @Before
    public void appStarted() {
        UserCentre.appStarted();
    }

    private static ActivityController<BindFriendsActivity> openList() throws Exception {
        ActivityController<BindFriendsActivity> list = Robolectric.buildActivity(BindFriendsActivity.class).setup();
        awaitRequests();
        return list;
    }

    private static String slot(BindFriendsActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    /** Taps the slot, enters the number on the screen it opens and saves, which returns to the list. */
    private static void save(ActivityController<BindFriendsActivity> list, int slot, String number) throws Exception {
        list.get().findViewById(slot).performClick();
        Intent toNumber = shadowOf(list.get()).getNextStartedActivity();
        // The list is paused before the number screen is built and resumed after it closes, the
        // order a real return gives; awaiting after the resume lets the reload finish before slots
        // are read.
        list.pause();
        BindFriendsNumberActivity screen = Robolectric.buildActivity(BindFriendsNumberActivity.class, toNumber).setup().get();
        UserCentre.type(screen, R.id.et_bind_friends_number, number);
        screen.findViewById(R.id.tv_right).performClick();
        awaitRequests();
        // Saving must close the number screen itself and start nothing else.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity()); // no second list
        list.resume();
        awaitRequests();
    }

    @Test
    public void aRelativesNumberIsAddedChangedAndRemoved() throws Exception {
        Server.loggedInUser();
        ActivityController<BindFriendsActivity> list = openList();
        // A freshly logged-in user has no relatives, so slot one starts empty.
        assertEquals("", slot(list.get(), R.id.tv_bind_friends_1));

        save(list, R.id.ll_friends_number_1, "13911112222");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13911112222", slot(list.get(), R.id.tv_bind_friends_1));
        assertEquals("", slot(list.get(), R.id.tv_bind_friends_2));

        // Saving into the filled slot again changes the number rather than adding one, hence the
        // different toast.
        save(list, R.id.ll_friends_number_1, "13933334444");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13933334444", slot(list.get(), R.id.tv_bind_friends_1));

        // A long click asks for confirmation before the number is deleted.
        list.get().findViewById(R.id.ll_friends_number_1).performLongClick();
        UserCentre.confirm();
        // The activity is taken once so the polled lambda reads the same instance each time.
        BindFriendsActivity shown = list.get();
        waitFor(() -> "".equals(slot(shown, R.id.tv_bind_friends_1)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
