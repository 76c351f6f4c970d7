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
import com.zenmelia.huimapatient.activity.dialog.NoticeDialog;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen (TaskActivity) as a logged-in user and as a guest sees it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void startedFromTheLauncher() {
        SPUtil.saveboolean("key_is_first", false);
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row the list shows at the position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aUsersHomeShowsTheServersTasksAdsIconsNoticeAndHeadline() throws Exception {
        UserModel user = Server.loggedInUser();
        Server.api("task", "finishtask", "userid", user.getUserid(), "taskid", "5599d96c0fa69ef37d82744a");

        TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        awaitRequests();

        ListView tasks = home.findViewById(R.id.lv_task_list);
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

        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals(NoticeDialog.class.getName(), notice.getComponent().getClassName());
        assertEquals("每日签到领积分", ((NoticeModel) notice.getSerializableExtra("data")).getTitle());

        // the notice pops up once
        TaskActivity again = Robolectric.buildActivity(TaskActivity.class).setup().get();
        awaitRequests();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aNewerReleaseIsOfferedOnTheFirstHome() throws Exception {
        Server.loggedInUser();
        TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        awaitRequests();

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
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the notice
        }

        tasks.performItemClick(row(tasks, 0), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewRegistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TaskActivity", next.getStringExtra("data"));
        assertTrue(home.isFinishing());
    }
}
