/*
 * Checks what TaskActivity shows and starts for a logged-in user and for a guest. This covers the
 * server's task rows and their counts, the ads, icons, menu and headline, and the one-time notice.
 * It also covers the points and rating prompt after tasks are done, the update offer and the
 * guest's registration row. Each test sets up server data or the stored user first, builds the
 * home, and waits for its requests before reading views or the started-activity queue. The static
 * helpers text and row are also used by other tests in the package.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarix.library.model.NoticeModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.dialog.CommentTipDialog;
import com.zenmelia.huimapatient.activity.dialog.NoticeDialog;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.user.DaySignPatientActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen (TaskActivity) as a logged-in user and as a guest sees it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void startedFromTheLauncher() {
        // Sets the stored key_is_first flag to false and runs the application's third-party setup
        // before any test builds the home.
        SPUtil.saveboolean("key_is_first", false);
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    /**
     * Two overloads read a TextView's text by id: one searches a whole activity, the other a
     * single view such as a list row.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row the list shows at the position. */
    static View row(ListView list, int position) {
        // Asks the adapter for a new row with no recycled view, so any position can be read
        // whether or not the list has laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aUsersHomeShowsTheServersTasksAdsIconsNoticeAndHeadline() throws Exception {
        UserModel user = Server.loggedInUser();
        // Finishing this task on the server before the home loads makes the first row count "1/1"
        // with its done mark.
        Server.api("task", "finishtask", "userid", user.getUserid(), "taskid", "5599d96c0fa69ef37d82744a");

        TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        awaitRequests();

        ListView tasks = home.findViewById(R.id.lv_task_list);
        // A logged-in user gets seven rows; the guest test expects two.
        assertEquals(7, tasks.getAdapter().getCount());
        View signIn = row(tasks, 0);
        assertEquals("每日签到", text(signIn, R.id.tv_task_big_title));
        assertEquals("1/1", text(signIn, R.id.tv_task_current_number));
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.ll_task_all_done).getVisibility());
        assertEquals("0/1", text(row(tasks, 1), R.id.tv_task_current_number));

        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_loopiew).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_newbanner).getVisibility());
        assertEquals("体脂秤", text(home, R.id.tv_icon4));
        ViewGroup menu = home.findViewById(R.id.ll_menu_bar);
        assertEquals("找医生", ((TextView) ((ViewGroup) menu.getChildAt(1)).getChildAt(1)).getText().toString());

        assertNotNull(home.findViewById(R.id.iv_dot2).getAnimation()); // no blood sugar recorded today
        assertEquals("血糖忽高忽低？这5个习惯要改掉", text(home, R.id.tv_redian));
        ListView more = home.findViewById(R.id.lv_redian_more3_list);
        assertEquals(3, more.getAdapter().getCount());
        assertEquals("糖友冬季运动指南", text(row(more, 0), R.id.tv_knowledge)); // after the headline

        // The first activity the home starts is the notice, with the notice model under "data".
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals(NoticeDialog.class.getName(), notice.getComponent().getClassName());
        assertEquals("每日签到领积分", ((NoticeModel) notice.getSerializableExtra("data")).getTitle());

        // the notice pops up once
        TaskActivity again = Robolectric.buildActivity(TaskActivity.class).setup().get();
        awaitRequests();
        // A second home finds no start queued, as the notice is shown once.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theTasksAreDoneByUseOnceWithTheirPointsAndThreeBringTheRatingPrompt() throws Exception {
        UserModel user = Server.loggedInUser();
        String id = user.getUserid();
        // Records blood sugar, sport, the profile and a risk assessment through the server before
        // the home is built, so those tasks can count as done.
        BloodSugarRecordTest.record(user, "6.1", "0", BloodSugarRecordTest.TODAY + " 07:00:00");
        BloodSugarRecordTest.record(user, "7.9", "1", BloodSugarRecordTest.TODAY + " 09:00:00");
        Server.api("exercise", "addExercis", "userid", id, "exercisetypeid", "5f8a1c2e0fa6d4636e090003",
                "starttime", BloodSugarRecordTest.TODAY + " 18:30:00", "exercisetime", "30", "calorie", "200", "remark", "");
        Server.call("appuserinfohttpservice", "editUserInfo", "userid", id, "eidttype", "2",
                "userrealname", "王芳", "usersex", "0", "birthday", "1970年00月");
        Server.api("assess", "saveRiskAssess", "userid", id, "oneself", "0",
                "sbp", "135", "height", "170", "weight", "80", "waist", "92", "family", "1");

        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class).setup();
        TaskActivity home = controller.get();
        awaitRequests();
        // The home's sign icon is tapped, then the sign-in screen is built directly and its button
        // signs in; pausing and resuming the home stands for coming back to it before the counts
        // are read.
        home.findViewById(R.id.iv_home_sign).performClick(); // signing in from the home
        DaySignPatientActivity sign = Robolectric.buildActivity(DaySignPatientActivity.class).setup().get();
        awaitRequests();
        sign.findViewById(R.id.tv_btn).performClick();
        awaitRequests();
        controller.pause().resume(); // back on the home
        awaitRequests();

        ListView tasks = home.findViewById(R.id.lv_task_list);
        for (int done : new int[] {0, 1, 3, 5, 6}) { // signed in, blood sugar, sport, profile, risk assessment
            // The row's title is the assertion message, so a failure names the task.
            assertEquals(text(row(tasks, done), R.id.tv_task_big_title), "1/1", text(row(tasks, done), R.id.tv_task_current_number));
        }
        assertEquals("0/1", text(row(tasks, 2), R.id.tv_task_current_number)); // no article read
        // each task's points once: 5 + 2 + 5 + 10 + 10
        assertEquals("32", Server.<Map<String, Object>>api("user", "getuserinfobyapp", "userid", id).get("totalpoint"));
        boolean asked = false; // on the home's first list or on coming back to it
        // Drains every queued start. getComponent is checked for null because an implicit intent
        // has none, and asked becomes true if any start was CommentTipDialog.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            asked |= next.getComponent() != null && CommentTipDialog.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(asked);
    }

    @Test
    public void aNewerReleaseIsOfferedOnTheFirstHome() throws Exception {
        Server.loggedInUser();
        TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        awaitRequests();

        // The update offer is the latest AlertDialog; its positive button starts an ACTION_VIEW
        // intent for the download link once the main looper runs.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 首页任务改版\n2. 修复已知问题", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://v.clinic-host.example/hmyl/download/hmyl_patient_850.apk", download.getDataString());
    }

    @Test
    public void aGuestsHomeShowsTheGuestRowsThatLeadToRegistration() throws Exception {
        // The guest is a stored user model with a given id and points, saved under key_userinfo in
        // place of a login.
        UserModel guest = new UserModel();
        guest.setUserid("888888888888888888888888");
        guest.setTotalpoint("50");
        SPUtil.saveObjectToShare("key_userinfo", guest);

        TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        awaitRequests();

        ListView tasks = home.findViewById(R.id.lv_task_list);
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals("注册成为大糖医用户", text(row(tasks, 0), R.id.tv_task_big_title));
        assertEquals("添加一位专属医生", text(row(tasks, 1), R.id.tv_task_big_title));
        // Drains the queue so that the next check sees only what the registration row's tap
        // starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the notice
        }

        tasks.performItemClick(row(tasks, 0), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewRegistActivity.class.getName(), next.getComponent().getClassName());
        // The registration screen receives "TaskActivity" under "data", and the home finishes
        // itself.
        assertEquals("TaskActivity", next.getStringExtra("data"));
        assertTrue(home.isFinishing());
    }
}
