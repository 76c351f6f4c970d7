/*
 * Runs Robolectric scenarios for exercise records against the test Server. DeviceActivityManager
 * is shadowed in so running services come back as an ArrayList. The first scenario adds an
 * exercise, picking its type through two nested search screens and passing each result back by
 * hand with returnResult. It then edits and deletes the record through the sport history, checking
 * the server with records after each step. The second seeds steps and two exercises at the server,
 * then checks which rows the history shows and which open the editor. rows unwraps a
 * footer-wrapped adapter so that counts and positions cover only the app's own rows.
 */
package com.zenmelia.huimapatient.activity.sport;

import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.record.HistoryRecordActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** Exercises (AddSportTypeActivity, the sport type screens, UpdateSportTypeActivity) and the sport history (SportHistoryActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ExerciseTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's own adapter (a list with a footer wraps it). */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with header or footer views reports a HeaderViewListAdapter whose count
        // includes them. Unwrapping gives the positions the app's adapter uses.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static void clickRow(ListView list, int position) {
        // Positions count the app's own rows. These line up with the list's positions as long as
        // the list has no header view. The position is also passed as the row id.
        list.performItemClick(rows(list).getView(position, null, list), position, position);
    }

    /** The screen an activity started (with this intent) for a result hands its result back to it. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        // Robolectric does not pass results between separately built activities. The finished
        // screen's result code and intent are therefore handed, with the intent that started it,
        // to the caller's onActivityResult.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static List<Map<String, Object>> records(UserModel user) throws Exception {
        // Reads back only today's records, page 1 of up to 20.
        String today = DateUtil.dateToStr(new Date());
        return Server.api("exercise", "getRecord", "userid", user.getUserid(), "startdate", today,
                "enddate", today, "page", "1", "pagesize", "20");
    }

    /** Opens the sport history and the editor of its first row. */
    private static UpdateSportTypeActivity editFirstRecord() throws Exception {
        SportHistoryActivity history = Robolectric.buildActivity(SportHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lv_record);
        // The history loads through a request, so a row must appear before it is clicked. The
        // editor is then built from the intent that click started.
        waitFor(() -> rows(list).getCount() > 0);
        clickRow(list, 0);
        Intent toEdit = shadowOf(history).getNextStartedActivity();
        return Robolectric.buildActivity(UpdateSportTypeActivity.class, toEdit).setup().get();
    }

    @Test
    public void anExerciseIsAddedBySearchingItsTypeThenEditedAndDeleted() throws Exception {
        UserModel user = Server.loggedInUser();
        SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
        sport.findViewById(R.id.ll_add_sport).performClick();
        AddSportTypeActivity add = Robolectric.buildActivity(AddSportTypeActivity.class, waitForStart(sport))
                .setup().get();

        // the type: the list of all types, then its search
        add.findViewById(R.id.tv_sport_type).performClick();
        Intent toTypes = shadowOf(add).getNextStartedActivity();
        SeachSportTypeActivity types = Robolectric.buildActivity(SeachSportTypeActivity.class, toTypes).setup().get();
        ListView all = types.findViewById(R.id.lv_search_suport);
        // The full type list is expected to hold 14 types. Row 1 shows its calories per 30 minutes
        // from the server's data.
        waitFor(() -> all.getAdapter() != null && rows(all).getCount() == 14);
        assertEquals("120千卡/30分钟", text(rows(all).getView(1, null, all), R.id.tv_consumption_heat));
        types.findViewById(R.id.ll_search).performClick();
        Intent toSearch = shadowOf(types).getNextStartedActivity();
        SearchSportType2Activity search = Robolectric.buildActivity(SearchSportType2Activity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("快走");
        ListView found = search.findViewById(R.id.lv_result);
        // Setting the search text alone starts the search, with no button pressed, and exactly one
        // type matches.
        waitFor(() -> rows(found).getCount() == 1);
        clickRow(found, 0);
        // Results go back innermost first: the search's choice returns to the type list, whose own
        // result then returns to the add screen.
        returnResult(search, types, toSearch);
        returnResult(types, add, toTypes);
        assertEquals("快走", text(add, R.id.tv_sport_type));

        // the duration: the server's sport data gives the calories
        ((EditText) add.findViewById(R.id.tv_sport_time)).setText("45");
        // The calories follow the duration: 45 minutes gives 180 kcal, 4 per minute. The edit
        // below to 60 gives 240 at the same rate.
        waitFor(() -> "180千卡".equals(text(add, R.id.tv_consumption_of_heat)));
        // The start time is read as shown on screen. The server stores it with ":00" added for the
        // seconds.
        String start = text(add, R.id.tv_start_time);
        add.findViewById(R.id.tv_choose_sport_save).performClick();
        Intent next = waitForStart(add);
        // Saving goes on to HistoryRecordActivity, and the server then holds exactly one record
        // for today.
        assertEquals(HistoryRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> stored = records(user);
        assertEquals(1, stored.size());
        assertEquals("快走", stored.get(0).get("goal"));
        assertEquals("45", stored.get(0).get("exercisetime"));
        assertEquals("180", stored.get(0).get("calorie"));
        assertEquals(start + ":00", stored.get(0).get("starttime"));

        // edit it from the sport history: a longer walk burns more
        UpdateSportTypeActivity edit = editFirstRecord();
        assertEquals("快走", text(edit, R.id.tv_sport_type));
        assertEquals("180千卡", text(edit, R.id.tv_consumption_of_heat));
        ((EditText) edit.findViewById(R.id.tv_sport_time)).setText("60");
        waitFor(() -> "240千卡".equals(text(edit, R.id.tv_consumption_of_heat)));
        edit.findViewById(R.id.tv_choose_sport_save).performClick();
        // The editor finishes on save. Waiting for that makes records read the updated row, whose
        // start time is unchanged.
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        stored = records(user);
        assertEquals("60", stored.get(0).get("exercisetime"));
        assertEquals("240", stored.get(0).get("calorie"));
        assertEquals(start + ":00", stored.get(0).get("starttime"));

        // and delete it
        UpdateSportTypeActivity delete = editFirstRecord();
        // The same editor deletes the record, after which today's list at the server is empty.
        delete.findViewById(R.id.tv_delete_sport).performClick();
        waitFor(delete::isFinishing);
        assertEquals(0, records(user).size());
    }

    @Test
    public void theSportHistoryListsTheDaysStepsAndTheExercisesOfTheChosenDates() throws Exception {
        UserModel user = Server.loggedInUser();
        // 5000 steps for today go through the exercise request, and the history shows them as the
        // pedometer row at 200 kcal.
        Server.api("exercise", "exercise", "userid", user.getUserid(), "step", "5000");
        String yesterday = DateUtil.dateToStr(DateUtil.addDays(new Date(), -1));
        // A record 40 days back falls outside what the history lists, so only yesterday's exercise
        // joins the steps, making 2 rows.
        String longAgo = DateUtil.dateToStr(DateUtil.addDays(new Date(), -40));
        // Both exercises are added at the server by type id. The name the history shows, 慢跑, comes
        // from the server's type data.
        Server.api("exercise", "addExercis", "userid", user.getUserid(), "exercisetypeid", "5f8a1c2e0fa6d4636e090003",
                "starttime", yesterday + " 18:30:00", "exercisetime", "30", "calorie", "200", "remark", "");
        Server.api("exercise", "addExercis", "userid", user.getUserid(), "exercisetypeid", "5f8a1c2e0fa6d4636e090006",
                "starttime", longAgo + " 10:00:00", "exercisetime", "60", "calorie", "500", "remark", "");

        SportHistoryActivity history = Robolectric.buildActivity(SportHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lv_record);
        waitFor(() -> rows(list).getCount() == 2);
        // Row 0 is the day's steps. Row 1 is the exercise with its minutes, calories and full
        // start time.
        View steps = rows(list).getView(0, null, list);
        assertEquals("计步器", text(steps, R.id.tv_name));
        assertEquals("5000步/200千卡", text(steps, R.id.tv_value));
        View run = rows(list).getView(1, null, list);
        assertEquals("慢跑", text(run, R.id.tv_name));
        assertEquals("30分钟/200千卡", text(run, R.id.tv_value));
        assertEquals(yesterday + " 18:30:00", text(run, R.id.tv_time));

        // the pedometer's row is not edited; an exercise opens its editor
        clickRow(list, 0);
        // A null here shows the pedometer row starts nothing. getNextStartedActivity also removes
        // what it returns, so the next call sees only the exercise row's intent.
        assertNull(shadowOf(history).getNextStartedActivity());
        clickRow(list, 1);
        Intent toEdit = shadowOf(history).getNextStartedActivity();
        assertEquals(UpdateSportTypeActivity.class.getName(), toEdit.getComponent().getClassName());
    }
}
