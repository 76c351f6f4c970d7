/*
 * Robolectric tests for opening an article, collecting and uncollecting it and a consultation
 * message, keyword search, sharing, and a doctor's teaching template. They reuse the static
 * helpers of KnowledgeBrowseTest and check their results both on screen and through direct Server
 * calls. The @Before method logs a user in and keeps them in the user field, which the tests use
 * to build expected URLs and to query the server. ARTICLE, LETTER and READ_TASK name the records
 * that the tests expect the server data to hold.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.activity.knowledge.KnowledgeBrowseTest.open;
import static com.zenmelia.huimapatient.activity.knowledge.KnowledgeBrowseTest.row;
import static com.zenmelia.huimapatient.activity.knowledge.KnowledgeBrowseTest.settle;
import static com.zenmelia.huimapatient.activity.knowledge.KnowledgeBrowseTest.tap;
import static com.zenmelia.huimapatient.activity.knowledge.KnowledgeBrowseTest.text;
import static com.zenmelia.huimapatient.activity.knowledge.KnowledgeBrowseTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.TeachTemplateModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading, collecting, searching and sharing articles; a doctor's teaching template. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeReadTest {

    /** 今日头条's second article */
    private static final String ARTICLE = "5f8a1c2e0fa6d4636e06a102";
    /** a doctor's answer in a consultation (data/letters-knowledge.json) */
    private static final String LETTER = "6c0000000000000000000001";
    /** the home's task 学习控糖知识 */
    private static final String READ_TASK = "5599de630fa6d4636e06fd61";

    /**
     * Set again before each test from Server.loggedInUser, so each test works with its own
     * logged-in user.
     */
    private UserModel user;

    @Before
    public void aLoggedInUser() throws Exception {
        ZenmeLiaApplication.getInstance().initThirdparty();
        user = Server.loggedInUser();
    }

    /** Opens the article the knowledge tab lists at the position (今日头条). */
    private KnowledgeInfoPatientActivity openArticle(int position) throws Exception {
        // Opens a new knowledge tab each time, taps its article list at the position, and builds
        // the article screen from the intent that the tap started; position 1 is the article named
        // by ARTICLE.
        KnowledgeActivity tab = open(KnowledgeActivity.class, new Intent());
        tap(tab.findViewById(R.id.lv_knowledge), position);
        return open(KnowledgeInfoPatientActivity.class, shadowOf(tab).getNextStartedActivity());
    }

    private static String loaded(Activity screen) {
        // Reads the URL that the screen's WebView was last asked to load, as recorded by its
        // Robolectric shadow.
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private Map<String, Object> task(String taskid) throws Exception {
        // Fetches the user's task list from the server and picks the entry whose acskey equals the
        // id; if no entry matches, it fails the test with an AssertionError that names the missing
        // id.
        List<Map<String, Object>> tasks = Server.api("task", "gettasklist", "userid", user.getUserid());
        for (Map<String, Object> task : tasks) {
            if (taskid.equals(task.get("acskey"))) {
                return task;
            }
        }
        throw new AssertionError("no task " + taskid);
    }

    @Test
    public void anArticleOpensWithItsPageAndCountsAsRead() throws Exception {
        // The value must be the String "0" for assertEquals to pass; the check runs before the
        // article opens so that the later "1" shows the opening counted.
        assertEquals("0", task(READ_TASK).get("finishedTimes"));
        KnowledgeInfoPatientActivity article = openArticle(1);
        assertEquals("疾病知识", text(article.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("https://v.clinic-host.example/hmyl/wap/news.jsp?id=" + ARTICLE + "&userid=" + user.getUserid(),
                loaded(article));
        assertFalse(article.findViewById(R.id.tv_collect).isSelected());
        // read: the home's reading task is done for today, with its points
        assertEquals("1", task(READ_TASK).get("finishedTimes"));
        Map<String, Object> me = Server.api("user", "getuserinfobyapp", "userid", user.getUserid());
        // String.valueOf lets the check pass whether the server returns the points as a number or
        // as a string.
        assertEquals("2", String.valueOf(me.get("totalpoint")));
    }

    @Test
    public void aCollectedArticleIsInTheCollectionsUntilItIsDeleted() throws Exception {
        KnowledgeInfoPatientActivity article = openArticle(1);
        View collect = article.findViewById(R.id.tv_collect);
        // The collect request is asynchronous, so awaitRequests must run before the toast and the
        // selected state are checked.
        collect.performClick();
        awaitRequests();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(collect.isSelected());
        // The article screen sets RESULT_OK once the article is collected.
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());

        KnowledgeActivity tab = open(KnowledgeActivity.class, new Intent());
        tab.findViewById(R.id.tv_left).performClick(); // the collections
        // The collections screen is built from the intent that tapping tv_left started on the tab.
        KnowledgeCollectionPatientActivity collections = open(KnowledgeCollectionPatientActivity.class,
                shadowOf(tab).getNextStartedActivity());
        ListView list = collections.findViewById(R.id.lv_msg);
        assertEquals(1, list.getAdapter().getCount() - 1);
        assertEquals("糖友冬季运动指南", text(row(list, 0), R.id.tv_title));

        tap(list, 0);
        // The collections screen starts the article for a result, so the intent is read from the
        // for-result queue instead of the plain one.
        ShadowActivity.IntentForResult toArticle = shadowOf(collections).getNextStartedActivityForResult();
        assertEquals(KnowledgeInfoPatientActivity.class.getName(), toArticle.intent.getComponent().getClassName());
        assertEquals("1", ((KnowledgeModel) toArticle.intent.getSerializableExtra("data")).getIscollect());

        // Calls the listener directly with a new row; the delete button is then checked on another
        // new row, so the marked state must be held by the adapter rather than by any one view.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0); // a long press marks the row for deletion
        View delete = row(list, 0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the deletion; settle then waits for the uncollect request and for the list
        // reload that its reply starts.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount() - 1);
        // Asks the server directly, so the check does not depend on what the screen shows.
        assertEquals("0", ((Map<String, Object>) Server.call("hmylknowledgettpservice", "getKnowledgeInfo",
                "knowledgeid", ARTICLE, "userid", user.getUserid())).get("iscollect"));
    }

    @Test
    public void aGuestWhoCollectsIsAskedToRegisterFirst() throws Exception {
        // A user with this id and nothing else set is stored under key_userinfo before the article
        // opens, so the screen reads that user.
        UserModel guest = new UserModel();
        guest.setUserid("888888888888888888888888");
        SPUtil.saveObjectToShare("key_userinfo", guest);
        KnowledgeInfoPatientActivity article = openArticle(1);
        article.findViewById(R.id.tv_collect).performClick();
        Intent toRegister = shadowOf(article).getNextStartedActivity();
        assertEquals(NewRegistActivity.class.getName(), toRegister.getComponent().getClassName());
        // after registering, the app comes back to this article
        assertEquals("KnowledgeInfoPatientActivity", toRegister.getStringExtra("data"));
        // The obj extra carries the article so that the app can open it again; data names the
        // screen to return to.
        assertEquals(ARTICLE, ((KnowledgeModel) toRegister.getSerializableExtra("obj")).getKnowledgeid());
        assertTrue(article.isFinishing());
    }

    @Test
    public void aCollectedConsultationMessageOpensFromTheCollections() throws Exception {
        // a message of the user's consultation, collected
        Server.call("hmylletterhttpservice", "collectLetter", "userid", user.getUserid(), "messageid", LETTER);
        KnowledgeCollectionPatientActivity collections = open(KnowledgeCollectionPatientActivity.class, new Intent());
        ListView list = collections.findViewById(R.id.lv_msg);
        assertTrue(text(row(list, 0), R.id.tv_title).startsWith("餐后血糖偏高时"));

        tap(list, 0);
        ShadowActivity.IntentForResult toMessage = shadowOf(collections).getNextStartedActivityForResult();
        assertEquals(TalkCollectActivity.class.getName(), toMessage.intent.getComponent().getClassName());
        TalkCollectActivity message = open(TalkCollectActivity.class, toMessage.intent);
        assertEquals("咨询收藏", text(message.getWindow().getDecorView(), R.id.tv_title));
        // The message is loaded as HTML data rather than from a URL, so getLastLoadDataWithBaseURL
        // holds its text.
        assertTrue(shadowOf((WebView) message.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.startsWith("餐后血糖偏高时"));
        View collect = message.findViewById(R.id.tv_collect);
        assertTrue(collect.isSelected());

        collect.performClick(); // no longer collected
        awaitRequests();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(collect.isSelected());
        // Robolectric does not pass a finished activity's result back on its own, so the message
        // screen's result code and intent are handed to the collections screen here; settle then
        // waits for the reload.
        shadowOf(collections).receiveResult(toMessage.intent, shadowOf(message).getResultCode(),
                shadowOf(message).getResultIntent());
        settle();
        assertEquals(0, list.getAdapter().getCount() - 1);
    }

    @Test
    public void articlesAreFoundByAKeyword() throws Exception {
        KnowledgeActivity tab = open(KnowledgeActivity.class, new Intent());
        tab.findViewById(R.id.tv_right).performClick();
        KnowledgeSearchActivity search = open(KnowledgeSearchActivity.class, shadowOf(tab).getNextStartedActivity());
        EditText keyword = search.findViewById(R.id.et_search);
        ListView results = search.findViewById(R.id.lv_result);

        // Setting the text is enough to start the search; settle waits for its request and reply
        // before the results are read.
        keyword.setText("胰岛素"); // in the title or the summary, the newest first
        settle();
        // Four results plus the footer, ordered as the server returns them; position 3 is the
        // article whose id is checked after the tap.
        assertEquals(4, results.getAdapter().getCount() - 1);
        assertEquals("快走：最适合糖友的运动", title(results, 0)); // the sport articles are searched too
        assertEquals("1型和2型糖尿病有什么不同", title(results, 1));
        assertEquals("胰岛素的保存方法", title(results, 2));
        assertEquals("胰岛素注射部位要轮换", title(results, 3));
        tap(results, 3);
        Intent toArticle = shadowOf(search).getNextStartedActivity();
        assertEquals("5f8a1c2e0fa6d4636e06b007", ((KnowledgeModel) toArticle.getSerializableExtra("data")).getKnowledgeid());

        // With no match, the screen shows a toast and the list keeps only its footer.
        keyword.setText("火星");
        settle();
        assertEquals("没有找到相关内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.getAdapter().getCount() - 1);
    }

    @Test
    public void sharingAnArticleHandsItToTheShareServiceWhichThisPhoneLacks() throws Exception {
        KnowledgeInfoPatientActivity article = openArticle(1);
        article.findViewById(R.id.tv_share).performClick();
        Intent toShare = shadowOf(article).getNextStartedActivity();
        KnowledgeModel shared = (KnowledgeModel) toShare.getSerializableExtra("data");
        assertEquals("糖友冬季运动指南", shared.getTitle());
        // The share URL has no userid, unlike the URL that the article screen loads.
        assertEquals("https://v.clinic-host.example/hmyl/wap/news.jsp?id=" + ARTICLE, shared.getShareurl());

        // ShareknowledgeDialog is an activity here, built from the intent that the share tap
        // started.
        ShareknowledgeDialog share = open(ShareknowledgeDialog.class, toShare);
        share.findViewById(R.id.tv_wechat).performClick();
        // Sharing runs off the main thread, so waitFor polls until a notification with this title
        // appears; the share screen stays open after the failure.
        waitFor(() -> "分享失败".equals(lastNotification()));
        assertFalse(share.isFinishing());
        share.findViewById(R.id.tv_cancel).performClick();
        assertTrue(share.isFinishing());
    }

    /**
     * Returns the title of the first posted notification, or null while there are none, so the
     * waitFor condition above stays false until one is posted.
     */
    private static String lastNotification() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        return all.isEmpty() ? null : shadowOf(all.get(0)).getContentTitle().toString();
    }

    @Test
    public void aDoctorsTeachingTemplateOpensWithItsPage() throws Exception {
        // Only the title and URL are set; the screen receives the template through the data extra.
        TeachTemplateModel template = new TeachTemplateModel();
        template.setTitle("胰岛素注射教学");
        template.setUrl("https://v.clinic-host.example/hmyl/view/teachtemplate.html?id=1");
        TeachTemplateInfoActivity page = open(TeachTemplateInfoActivity.class, new Intent().putExtra("data", template));
        assertEquals("胰岛素注射教学", text(page.getWindow().getDecorView(), R.id.tv_title));
        // The page loads the template URL with the user id appended after "&userid=".
        assertEquals("https://v.clinic-host.example/hmyl/view/teachtemplate.html?id=1&userid=" + user.getUserid(),
                loaded(page));

        page.findViewById(R.id.tv_share).performClick();
        KnowledgeModel shared = (KnowledgeModel) shadowOf(page).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("胰岛素注射教学", shared.getTitle());
        // The shared copy keeps the template URL as given, without the user id.
        assertEquals("https://v.clinic-host.example/hmyl/view/teachtemplate.html?id=1", shared.getShareurl());
    }
}
