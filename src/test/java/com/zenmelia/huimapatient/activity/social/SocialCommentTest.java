/*
 * Exercises comments on community posts between two logged-in users. One user posts, the other
 * comments from the feed and the post's detail page, and the author answers from the list of
 * comments received. The current user is switched by storing a UserModel under "key_userinfo" with
 * SPUtil. Server-side results are confirmed with direct Server.api calls. The second test holds
 * the server's replies, so that a reply's outcome arrives while its list row is scrolled away, and
 * then checks the row once it is scrolled back.
 */
package com.zenmelia.huimapatient.activity.social;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.social.SocialFeedTest.row;
import static com.zenmelia.huimapatient.activity.social.SocialFeedTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.model.ReplyInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A post's page: comments on it, answers to comments, and the comments its author receives. */
@RunWith(RobolectricTestRunner.class)
public class SocialCommentTest {

    @Before
    public void startApp() {
        // Repeats the app's start-up setup of its third-party parts before each test, since no
        // real launch runs.
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        // The field also becomes the activity's current focus, as if the user had tapped into it
        // before sending.
        shadowOf(activity).setCurrentFocus(field);
    }

    @Test
    public void aCommentReachesTheAuthorWhoAnswersItAndTheAnswerIsAnsweredOnThePage() throws Exception {
        UserModel owner = Server.loggedInUser();
        Map<String, Object> post = Server.api("post", "post_t2", "userid", owner.getUserid(), "usertype", "2",
                "content", "#运动打卡#今天快走了一万步，餐后血糖6.8");
        // This is a second login: the post belongs to the first user, and the reader is now the
        // current user.
        UserModel reader = Server.loggedInUser();

        // the reader comments from the feed's comment button
        SocialActivity feed = Robolectric.buildActivity(SocialActivity.class).setup().get();
        SocialFragment all = tab(feed, "getpostlist");
        // The count must exceed 1 because the footer is also an item. Row 0 must be the new post
        // because the feed lists the newest first.
        waitFor(() -> all.mLv_content.getAdapter().getCount() > 1 && post.get("acskey").equals(row(all, 0).acskey));
        View postRow = all.mLv_content.getAdapter().getView(0, null, all.mLv_content);
        postRow.findViewById(R.id.ll_comment).performClick();
        // waitForStart gives back the intent the comment button started, and the detail screen is
        // then built from it by hand.
        Intent toDetail = waitForStart(feed);
        assertEquals("edit", toDetail.getStringExtra("whoActivity"));

        SocialDetailActivity detail = Robolectric.buildActivity(SocialDetailActivity.class, toDetail).setup().get();
        WebView page = detail.findViewById(R.id.webview);
        // The page URL is the post's URL with the current user's id appended.
        assertEquals(post.get("posturl") + "&userid=" + reader.getUserid(), shadowOf(page).getLastLoadedUrl());
        detail.findViewById(R.id.bt_send).performClick();
        // Sending with an empty field is refused with a toast, before any request.
        assertEquals("请先输入内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_text, "请问您每天什么时候走？");
        detail.findViewById(R.id.bt_send).performClick();
        // After a successful send, the page is reloaded through a javascript: URL, which the test
        // uses as the sign that the comment was stored.
        waitFor(() -> "javascript:reload()".equals(shadowOf(page).getLastLoadedUrl()));

        // back in the feed the post counts the comment
        shadowOf(feed).receiveResult(toDetail, Activity.RESULT_CANCELED, null);
        // Returning a cancel result to the feed and letting its requests finish is enough for the
        // post's comment count to read 1.
        awaitRequests();
        View counted = all.mLv_content.getAdapter().getView(0, null, all.mLv_content);
        assertEquals("1", ((TextView) counted.findViewById(R.id.tv_commentnum)).getText().toString());

        // the author finds it among the comments received and answers it
        SPUtil.saveObjectToShare("key_userinfo", owner);
        // With the owner stored as the current user again, the received-comments screen loads the
        // owner's list.
        ReceiveCommentActivity received = Robolectric.buildActivity(ReceiveCommentActivity.class).setup().get();
        ListView comments = received.findViewById(R.id.lv_content);
        waitFor(() -> comments.getAdapter().getCount() > 1);
        ReplyInfoModel comment = (ReplyInfoModel) comments.getAdapter().getItem(0);
        assertEquals("请问您每天什么时候走？", comment.replycontent);
        assertEquals("#运动打卡#今天快走了一万步，餐后血糖6.8", comment.content);
        // The commenter's name is the mobile masked as its first three digits, four stars, then
        // the digits from index 7 on. For example, 12345678901 becomes 123****8901.
        assertEquals(reader.getMobile().substring(0, 3) + "****" + reader.getMobile().substring(7), comment.username);
        // Tapping the row's reply label opens the input bar for answering that comment.
        comments.getChildAt(0).findViewById(R.id.tv_reply).performClick();
        assertEquals(View.VISIBLE, received.findViewById(R.id.ll_input).getVisibility());
        type(received, R.id.et_text, "一般是晚饭后半小时");
        received.findViewById(R.id.bt_send).performClick();
        // The send sets the model's replystatus to "1". After that, the label reads as answered
        // and the input bar is hidden.
        waitFor(() -> "1".equals(comment.replystatus));
        assertEquals("已回", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_reply)).getText().toString());
        assertEquals(View.GONE, received.findViewById(R.id.ll_input).getVisibility());

        // the reader gets the answer, and answers it on the post's page (its "reply" link)
        List<Map<String, Object>> readerReceived = Server.api("post", "getmypostreplylist",
                "userid", reader.getUserid(), "page", "1", "pagesize", "20");
        // The reader's received list has the owner's answer first, with the reader's comment as
        // the content being answered.
        assertEquals("一般是晚饭后半小时", readerReceived.get(0).get("replycontent"));
        assertEquals("请问您每天什么时候走？", readerReceived.get(0).get("content"));
        SPUtil.saveObjectToShare("key_userinfo", reader);
        // Rebuilding the detail screen from the same intent, now as the reader, gives a fresh page
        // with its JavaScript bridge registered as "myObj".
        SocialDetailActivity again = Robolectric.buildActivity(SocialDetailActivity.class, toDetail).setup().get();
        SocialDetailActivity.WebAppInterface bridge = (SocialDetailActivity.WebAppInterface)
                shadowOf((WebView) again.findViewById(R.id.webview)).getJavascriptInterface("myObj");
        // Calling the bridge the way the page's reply link would targets the received answer by
        // its postreplyid, and puts the author's name in the input hint.
        bridge.usercommentsreply((String) post.get("acskey"), (String) readerReceived.get(0).get("postreplyid"), "作者");
        assertEquals("回复 作者的评论:", ((EditText) again.findViewById(R.id.et_text)).getHint().toString());
        type(again, R.id.et_text, "好的，谢谢！");
        again.findViewById(R.id.bt_send).performClick();
        // Waits for the send to finish before querying the server directly.
        awaitRequests();

        List<Map<String, Object>> ownerReceived = Server.api("post", "getmypostreplylist",
                "userid", owner.getUserid(), "page", "1", "pagesize", "20");
        assertEquals("好的，谢谢！", ownerReceived.get(0).get("replycontent"));
        assertEquals("一般是晚饭后半小时", ownerReceived.get(0).get("content"));
        Map<String, Object> counters = Server.api("post", "getpostdetail", "userid", owner.getUserid(),
                "postid", (String) post.get("acskey"));
        // The post now has three replies: the comment, the owner's answer and the reader's answer.
        // The counter is compared as the Double the parsed response holds.
        assertEquals(3.0, counters.get("replycount"));
        assertTrue(((String) counters.get("posturl")).endsWith((String) post.get("acskey")));
    }

    @Test
    public void anAnswerThatArrivesWhileItsRowIsScrolledAwayShowsWhenScrolledBack() throws Exception {
        UserModel owner = Server.loggedInUser();
        Map<String, Object> post = Server.api("post", "post_t2", "userid", owner.getUserid(), "usertype", "2",
                "content", "#控糖心得#早餐换成燕麦后血糖平稳多了");
        UserModel reader = Server.loggedInUser();
        // Four comments from the reader make the owner's received list long enough to scroll.
        for (int i = 1; i <= 4; i++) {
            Server.api("post", "addpostreply", "postid", (String) post.get("acskey"), "userid", reader.getUserid(),
                    "content", "第" + i + "条评论");
        }
        SPUtil.saveObjectToShare("key_userinfo", owner);
        ReceiveCommentActivity received = Robolectric.buildActivity(ReceiveCommentActivity.class).setup().get();
        ListView comments = received.findViewById(R.id.lv_content);
        // More than four items means all four comments and the footer have loaded.
        waitFor(() -> comments.getAdapter().getCount() > 4);
        comments.getChildAt(0).findViewById(R.id.tv_reply).performClick();
        type(received, R.id.et_text, "谢谢支持");
        // the answer's reply arrives once its row is scrolled out of view
        CountDownLatch slow = Server.holdRequests();
        // holdRequests keeps server replies waiting until the latch is counted down, so the answer
        // can only complete after the list has scrolled.
        try {
            received.findViewById(R.id.bt_send).performClick();
            comments.setSelection(3);
            // Selecting position 3 moves row 0 off the top, so its view no longer shows that
            // comment.
            waitFor(() -> comments.getFirstVisiblePosition() > 0);
        } finally {
            // The latch is released in finally, so a failed wait does not leave requests held for
            // the rest of the run.
            slow.countDown();
        }
        // The input bar hides once the held reply has come back.
        waitFor(() -> received.findViewById(R.id.ll_input).getVisibility() == View.GONE);
        comments.setSelection(0);
        waitFor(() -> comments.getFirstVisiblePosition() == 0);
        // After scrolling back, row 0 is bound again and must still show the answered label.
        assertEquals("已回", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_reply)).getText().toString());
    }
}
