package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

/** Relatives' phone numbers (BindFriendsActivity, BindFriendsNumberActivity). */
@RunWith(RobolectricTestRunner.class)
public class RelativesTest {

    @Before
    public void appStarted() {
        UserCentre.appStarted();
    }

    private static BindFriendsActivity openList() throws Exception {
        BindFriendsActivity list = Robolectric.buildActivity(BindFriendsActivity.class).setup().get();
        awaitRequests();
        return list;
    }

    private static String slot(BindFriendsActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    /** Taps the slot, enters the number on the screen it opens and saves. */
    private static void save(BindFriendsActivity list, int slot, String number) throws Exception {
        list.findViewById(slot).performClick();
        Intent toNumber = shadowOf(list).getNextStartedActivity();
        BindFriendsNumberActivity screen = Robolectric.buildActivity(BindFriendsNumberActivity.class, toNumber).setup().get();
        UserCentre.type(screen, R.id.et_bind_friends_number, number);
        screen.findViewById(R.id.tv_right).performClick();
        awaitRequests();
    }

    @Test
    public void aRelativesNumberIsAddedChangedAndRemoved() throws Exception {
        Server.loggedInUser();
        BindFriendsActivity list = openList();
        assertEquals("", slot(list, R.id.tv_bind_friends_1));

        save(list, R.id.ll_friends_number_1, "13911112222");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        list = openList();
        assertEquals("13911112222", slot(list, R.id.tv_bind_friends_1));
        assertEquals("", slot(list, R.id.tv_bind_friends_2));

        save(list, R.id.ll_friends_number_1, "13933334444");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        list = openList();
        assertEquals("13933334444", slot(list, R.id.tv_bind_friends_1));

        list.findViewById(R.id.ll_friends_number_1).performLongClick();
        UserCentre.confirm();
        BindFriendsActivity shown = list;
        waitFor(() -> "".equals(slot(shown, R.id.tv_bind_friends_1)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
