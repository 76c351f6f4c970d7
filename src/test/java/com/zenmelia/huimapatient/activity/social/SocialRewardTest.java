/*
 * Drives a post's reward through Robolectric against the test Server, from two sides. The author
 * posts straight at the server. The giver earns 10 points and is stored as the app's user, then
 * opens the feed, picks an amount on SelectPontsActivity and pays. The app's cached user and the
 * server's balance then differ, and a second payment shows the server refuses it. The feed's
 * returned result, SocialMeActivity and DashangListActivity then show the reward from the author's
 * side. Screens load through requests, so each step waits on waitFor, waitForStart or
 * awaitRequests before asserting.
 */
package com.zenmelia.huimapatient.activity.social;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.social.SocialFeedTest.row;
import static com.zenmelia.huimapatient.activity.social.SocialFeedTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.social.dashang.DashangListActivity;
import com.zenmelia.huimapatient.activity.social.dashang.SelectPontsActivity;
import com.zenmelia.huimapatient.model.DashangModel;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reward points given to a post, and the rewards its author received. */
@RunWith(RobolectricTestRunner.class)
public class SocialRewardTest {

    @Before
    public void startApp() {
        // Runs the app's third-party setup before each test, as the screens here need it in place.
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    /** The user's points at the server. */
    static int points(UserModel user) throws Exception {
        // Reads the balance from the server, not from the app's cached user, so it shows what
        // payments really moved. totalpoint arrives as a string, and parseInt throws if it is
        // absent or not a number.
        Map<String, Object> stored = Server.api("user", "getuserinfobyapp", "userid", user.getUserid());
        return Integer.parseInt((String) stored.get("totalpoint"));
    }

    @Test
    public void pointsGivenToAPostMoveToItsAuthorWhoSeesThemAmongTheRewards() throws Exception {
        UserModel author = Server.loggedInUser();
        // The post is created at the server under the author's id before the feed opens, and the
        // feed is expected to show it first, at row 0.
        Map<String, Object> post = Server.api("post", "post_t2", "userid", author.getUserid(), "usertype", "2",
                "content", "#控糖心得#三个月糖化从8.1降到6.4，分享我的食谱");
        UserModel giver = Server.loggedInUser();
        // the giver earned 10 points by completing the profile, and the app keeps the new total
        Server.call("appuserinfohttpservice", "editUserInfo", "userid", giver.getUserid(), "eidttype", "1",
                "userrealname", "张明", "usersex", "1", "birthday", "1968年03月");
        // Re-reading the giver and round-tripping the map through Gson yields a UserModel with the
        // updated total. The app then reads that total from key_userinfo.
        Map<String, Object> stored = Server.api("user", "getuserinfobyapp", "userid", giver.getUserid());
        SPUtil.saveObjectToShare("key_userinfo", new Gson().fromJson(new Gson().toJson(stored), UserModel.class));

        SocialActivity feed = Robolectric.buildActivity(SocialActivity.class).setup().get();
        SocialFragment all = tab(feed, "getpostlist");
        // The count must exceed 1, as rowOf in SocialShareAndImagesTest reads rows only below
        // count minus one. Row 0 must be the new post before its reward button is tapped.
        waitFor(() -> all.mLv_content.getAdapter().getCount() > 1 && post.get("acskey").equals(row(all, 0).acskey));
        all.mLv_content.getAdapter().getView(0, null, all.mLv_content).findViewById(R.id.ll_rewards).performClick();
        Intent toReward = waitForStart(feed);
        assertEquals(SelectPontsActivity.class.getName(), toReward.getComponent().getClassName());

        SelectPontsActivity reward = Robolectric.buildActivity(SelectPontsActivity.class, toReward).setup().get();
        reward.findViewById(R.id.ll_eighty).performClick();
        // With 10 points the 80 option is refused with the insufficient-points toast, and the
        // shown amount stays at 10.
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("10", ((TextView) reward.findViewById(R.id.tv_money)).getText().toString());
        // 30 typed in the other-amount dialog: OK keeps it to the 10 points there are
        // in touch mode, as on a tapped phone, the dialog's field is focused only when the app asks
        new Instrumentation().setInTouchMode(true);
        reward.findViewById(R.id.ll_other).performClick();
        AlertDialog enter = ShadowAlertDialog.getLatestAlertDialog();
        // after its 200 ms the field has the keyboard
        InputMethodManager keyboard = (InputMethodManager) reward.getSystemService(Context.INPUT_METHOD_SERVICE);
        waitFor(() -> shadowOf(keyboard).isSoftInputVisible());
        ((EditText) enter.findViewById(R.id.et_setmoney)).setText("30");
        enter.findViewById(R.id.ok).performClick();
        assertEquals("10", ((TextView) reward.findViewById(R.id.tv_money)).getText().toString());
        reward.findViewById(R.id.ll_eight).performClick();
        // The eight option sets 5, so paying leaves 10 - 5 = 5 with the giver and moves 5 to the
        // author.
        assertEquals("5", ((TextView) reward.findViewById(R.id.tv_money)).getText().toString());
        reward.findViewById(R.id.tv_pay).performClick();
        // The screen finishes only once a payment succeeds. Waiting for that first makes the toast
        // read the success text rather than an earlier one.
        waitFor(reward::isFinishing);
        assertEquals("打赏成功，5积分已送出", ShadowToast.getTextOfLatestToast());
        assertEquals(5, points(giver));
        assertEquals(5, points(author));

        // the app still counts the 10 points it stored: the server refuses what is not there
        SelectPontsActivity again = Robolectric.buildActivity(SelectPontsActivity.class, toReward).setup().get();
        // again is built from the same intent, and the eighteen option still shows 10 although the
        // server holds only 5.
        again.findViewById(R.id.ll_eighteen).performClick();
        assertEquals("10", ((TextView) again.findViewById(R.id.tv_money)).getText().toString());
        again.findViewById(R.id.tv_pay).performClick();
        // awaitRequests lets the refused payment's request finish. The screen stays open and both
        // balances remain 5.
        awaitRequests();
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(5, points(giver));
        assertEquals(5, points(author));

        // the feed's row counts the reward on return
        shadowOf(feed).receiveResult(toReward, Activity.RESULT_CANCELED, null);
        awaitRequests();
        View counted = all.mLv_content.getAdapter().getView(0, null, all.mLv_content);
        assertEquals("1", ((TextView) counted.findViewById(R.id.tv_rewardstxt)).getText().toString());

        // the author's rewards received
        SPUtil.saveObjectToShare("key_userinfo", author);
        // With the author stored as key_userinfo, SocialMeActivity opens as the author's profile.
        SocialMeActivity profile = Robolectric.buildActivity(SocialMeActivity.class).setup().get();
        profile.findViewById(R.id.ll_dashang).performClick();
        Intent toRewards = waitForStart(profile);
        DashangListActivity rewards = Robolectric.buildActivity(DashangListActivity.class, toRewards).setup().get();
        ListView list = rewards.findViewById(R.id.lv_content);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Item 0 is the only reward. Its points, giver name, reply text and the rewarded post's
        // content all come back from the server.
        DashangModel received = (DashangModel) list.getAdapter().getItem(0);
        assertEquals(5, received.point);
        assertEquals("张明", received.username);
        assertEquals("打赏了你5积分", received.replycontent);
        assertEquals("#控糖心得#三个月糖化从8.1降到6.4，分享我的食谱", received.content);
        // Tapping the article part of the row opens the post, and the SocialInfoModel extra
        // carries the created post's acskey.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_article).performClick();
        Intent toPost = waitForStart(rewards);
        assertEquals(post.get("acskey"), ((SocialInfoModel) toPost.getSerializableExtra("data")).acskey);
    }
}
