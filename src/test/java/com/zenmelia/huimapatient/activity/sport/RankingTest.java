/*
 * Ranks the day's steps through SportsListActivity against the test Server and likes the second
 * walker. walker registers a fresh account and records its steps at the server. The logged-in user
 * gets 70000, so the ranking reads 95000, 90000, 70000 with the user third. The like is checked
 * twice: in the rebuilt row at once, then at the server through exerciseRank after awaitRequests.
 */
package com.zenmelia.huimapatient.activity.sport;

import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The ranking of the day's steps (SportsListActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class RankingTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String walker(int steps) throws Exception {
        // Each walker is a new account from Server.newMobile, and its id is returned to match the
        // server's ranking rows.
        String userid = (String) Server.register(Server.newMobile(), "secret1").get("userid");
        Server.api("exercise", "exercise", "userid", userid, "step", String.valueOf(steps));
        return userid;
    }

    @Before
    public void startedApp() {
        // what the splash screen does at the app's start (the image loader the rows use)
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    @Test
    public void theDaysStepsAreRankedAndAWalkerTakesALike() throws Exception {
        UserModel user = Server.loggedInUser();
        String first = walker(95000);
        String second = walker(90000);
        Server.api("exercise", "exercise", "userid", user.getUserid(), "step", "70000");

        SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
        sport.findViewById(R.id.ll_sport_list).performClick();
        SportsListActivity ranking = Robolectric.buildActivity(SportsListActivity.class, waitForStart(sport))
                .setup().get();
        // The header is looked up through the window's decor view. Its rank field is awaited until
        // it reads 3, the user's place after 95000 and 90000.
        waitFor(() -> "3".equals(text(ranking.getWindow().getDecorView(), R.id.tv_name_and_list)));
        assertEquals("步数:  70000", text(ranking.getWindow().getDecorView(), R.id.tv_step_num));
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.ll_made_top).getVisibility());

        ListView list = ranking.findViewById(R.id.lv_sport_list);
        View top = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(top, R.id.tv_sort_value));
        assertEquals("95000", text(top, R.id.tv_step_value));
        View next = list.getAdapter().getView(1, null, list);
        assertEquals("90000", text(next, R.id.tv_step_value));
        assertEquals("0", text(next, R.id.tv_praise_value));
        assertEquals("70000", text(list.getAdapter().getView(2, null, list), R.id.tv_step_value));

        // Tapping the like icon in row 1 raises that row's count from 0 to 1 before any request is
        // awaited.
        next.findViewById(R.id.im_praisestatus).performClick();
        assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.tv_praise_value));
        Server.awaitRequests();
        // The server's ranking lists walkers by steps. Row 0 is the first walker and row 1 the
        // liked one, whose praise count and praisestatus are both 1.
        Map<String, Object> stored = Server.api("exercise", "exerciseRank", "userid", user.getUserid());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> rows = (List<Map<String, Object>>) stored.get("list");
        assertEquals(first, rows.get(0).get("userid"));
        Map<String, Object> liked = rows.get(1);
        assertEquals(second, liked.get("userid"));
        assertEquals("1", liked.get("praise"));
        assertEquals("1", liked.get("praisestatus"));
    }
}
