/*
 * Drives the settings screen through its push switch, its ranking display switch, the version
 * check and logout. Each switch is checked on screen and against the server state read back with
 * Server.api once the requests settle. Logout is checked after one TimeModel row has been saved,
 * so clearing the local database shows as a count of zero. The saved user must also be gone and
 * the registration screen started.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.model.TimeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings (user.SettingActivity): push, the ranking display, the version check, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void appStarted() {
        UserCentre.appStarted();
    }

    @Test
    public void pushRankingAndVersionCheckWorkAndLogoutClearsUserAndDatabase() throws Exception {
        UserModel user = Server.loggedInUser();
        Intent opened = new Intent().putExtra("data", "0");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        awaitRequests();
        TextView push = screen.findViewById(R.id.tv_push);
        TextView ranking = screen.findViewById(R.id.tv_dispaly);
        // Both switches start selected for a logged-in user.
        assertTrue(push.isSelected());
        assertTrue(ranking.isSelected());

        push.performClick();
        awaitRequests();
        assertFalse(push.isSelected());
        Map<String, Object> pushStatus = Server.api("doctorservice", "getapppushstatus", "userid", user.getUserid());
        // Turning push off is stored as status "0".
        assertEquals("0", pushStatus.get("status"));

        ranking.performClick();
        awaitRequests();
        assertFalse(ranking.isSelected());
        Map<String, Object> rank = Server.api("exercise", "getRankStatus", "userid", user.getUserid());
        // Turning the ranking display off is stored as rankStatus "1", the opposite of how push
        // stores its off state.
        assertEquals("1", rank.get("rankStatus"));

        // this build (8.4.8) is older than the server's latest release: the update is offered
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.tv_version_num).getVisibility());
        screen.findViewById(R.id.ll_check_version).performClick();
        awaitRequests();
        // The title read is that of the latest alert dialog, the one the version check opens.
        assertEquals("新版本来啦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Saving a row first makes the zero count after logout meaningful.
        new TimeModel().save();
        screen.findViewById(R.id.tv_logout).performClick();
        // The checks follow the confirmation with no awaited requests, so the user and the
        // database must be cleared as soon as logout is confirmed.
        UserCentre.confirm();
        assertNull(SPUtil.getObjectFromShare("key_userinfo"));
        assertEquals(0, SugarRecord.count(TimeModel.class));
        assertEquals(NewRegistActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
