/*
 * Builds each of the five section activities in turn, drains the launches it made on its own, then
 * taps all five of its bottom tabs. Another section's tab must start exactly that section's
 * activity with only the reorder-to-front flag. The tab of the section already shown must start
 * nothing.
 */
package com.zenmelia.huimapatient.utils.widget;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.doctor.DoctorActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.activity.social.SocialActivity;
import com.zenmelia.huimapatient.activity.user.AccountActivity;
import com.zenmelia.huimapatient.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bottom tabs switch between the five sections. */
@RunWith(RobolectricTestRunner.class)
public class CommonMenuBarTest {

    /**
     * Indexed by tab number minus one: the bar's n-th child must open SECTIONS[n - 1], so this
     * order has to match the layout's tab order.
     */
    private static final Class<?>[] SECTIONS = {TaskActivity.class, DoctorActivity.class,
            KnowledgeActivity.class, SocialActivity.class, AccountActivity.class};

    /** Taps tab n (1 to 5) of the section's bar and returns the screen it starts, or null. */
    private static Intent tap(Activity section, int tab) {
        ViewGroup bar = section.findViewById(R.id.ll_menu_bar);
        bar.getChildAt(tab - 1).performClick();
        // Reads the first launch queued since the last drain, so any earlier unread launch would
        // be returned instead of the tab's.
        return shadowOf(section).getNextStartedActivity();
    }

    @Test
    public void theTabsSwitchBetweenTheFiveSections() throws Exception {
        SPUtil.saveboolean("key_is_first", false);
        ZenmeLiaApplication.getInstance().initThirdparty();
        Server.loggedInUser();

        for (int from = 1; from <= 5; from++) {
            Activity section = (Activity) Robolectric.buildActivity(SECTIONS[from - 1].asSubclass(Activity.class)).setup().get();
            awaitRequests();
            // Empties the queue of launches the section made on its own, so each tap's result
            // below belongs to that tap alone.
            while (shadowOf(section).getNextStartedActivity() != null) {
                // what the section opened by itself (the home's notice)
            }
            for (int to = 1; to <= 5; to++) {
                Intent next = tap(section, to);
                if (to == from) {
                    // Example: in DoctorActivity (from = 2), tab 2 yields null, while tab 5 must
                    // name AccountActivity.
                    assertEquals(null, next);
                } else {
                    assertEquals(SECTIONS[to - 1].getName(), next.getComponent().getClassName());
                    assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
                }
            }
        }
    }
}
