package com.zenmelia.huimapatient.activity.dialog;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.activity.user.FeedbackActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rating prompt (CommentTipDialog): when the home shows it, and its three answers. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    private UserModel user;

    private void finish(String task) throws Exception {
        Server.api("task", "finishtask", "userid", user.getUserid(), "taskid", task);
    }

    private String evaluate() throws Exception {
        Map<String, Object> info = Server.api("user", "getuserinfobyapp", "userid", user.getUserid());
        return (String) info.get("evaluate");
    }

    /** Answers the prompt with the view and returns the screen it opened, or null. */
    private Intent answer(int view) throws Exception {
        CommentTipDialog prompt = Robolectric.buildActivity(CommentTipDialog.class).setup().get();
        while (shadowOf(prompt).getNextStartedActivity() != null) {
            // what the screens before it opened
        }
        prompt.findViewById(view).performClick();
        awaitRequests();
        assertTrue(prompt.isFinishing());
        return shadowOf(prompt).getNextStartedActivity();
    }

    /** A new user who finished three tasks: the server now wants the prompt shown. */
    private void aUserWithThreeTasksDone() throws Exception {
        user = Server.loggedInUser();
        finish("5599d96c0fa69ef37d82744a");
        finish("5599de510fa6de515b6da4c3");
        finish("55da7c5e0fa6723ead7f2668");
        assertEquals("1", evaluate());
    }

    @Test
    public void theHomeAsksAfterAFewTasksAndTheThreeAnswersReachTheServer() throws Exception {
        SPUtil.saveboolean("key_is_first", false);
        ZenmeLiaApplication.getInstance().initThirdparty();
        aUserWithThreeTasksDone();

        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class).setup();
        TaskActivity home = controller.get();
        awaitRequests();
        home.findViewById(R.id.tv_day_sign).performClick();
        controller.pause().resume(); // back on the home after signing in
        awaitRequests();
        Intent next;
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (!CommentTipDialog.class.getName().equals(next.getComponent().getClassName()));

        assertNull(answer(R.id.tv_nexttime)); // later: asked again after as many tasks
        assertEquals("0", evaluate());
        finish("5599e1f30fa6007a0cfd4b1e");
        finish("55da7f190fa64d86e0f51071");
        finish("566e72aeb23d19bc2451562e");
        assertEquals("1", evaluate());

        Intent store = answer(R.id.tv_comment); // rate: the app's page in the app store
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertEquals("0", evaluate());

        aUserWithThreeTasksDone();
        Intent feedback = answer(R.id.tv_suggest); // suggest: the feedback screen
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("0", evaluate());
    }
}
