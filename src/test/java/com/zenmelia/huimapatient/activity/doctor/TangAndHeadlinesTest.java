/*
 * Drives the customer-service chat screen and the health-headline screen under Robolectric against
 * the test server, and checks both what the screens show and what the server stored. Each test
 * either seeds data through Server.call or reads it that way. It then builds the activity, waits
 * for its list to reach an expected row count and reads the row texts. User actions are clicks,
 * typed text and direct calls to the pull-to-refresh callbacks. The patient logged in during
 * set-up is the one whose messages are written and read back.
 */
package com.zenmelia.huimapatient.activity.doctor;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshReverseView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 糖博士 customer-service chat (DoctorTangActivity) and the 健康头条 messages (DoctorSystemActivity). */
@RunWith(RobolectricTestRunner.class)
public class TangAndHeadlinesTest {

    /**
     * Set anew before each test; its user id is the one messages are stored under and looked up
     * by.
     */
    private UserModel patient;

    @Before
    public void start() throws Exception {
        Doctors.appStarted();
        patient = Server.loggedInUser();
    }

    @Test
    public void aMessageToTangIsSentListedAndOlderOnesArePagedBack() throws Exception {
        // Seeds ten messages numbered 1 to 10 at the server, so the chat opens with a history to
        // show and to page back through.
        for (int i = 1; i <= 10; i++) {
            Server.call("hmylcustomerhttpservice", "commitCustomerService", "userid", patient.getUserid(),
                    "content", "第" + i + "条留言", "msgtype", "1");
        }
        DoctorTangActivity tang = Robolectric.buildActivity(DoctorTangActivity.class).setup().get();
        ListView list = tang.findViewById(R.id.lv_talk);
        // The list fills only after the screen's request returns, so the test waits for all ten
        // rows before reading the tenth, which holds the last seeded message.
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("第10条留言", Doctors.text(Doctors.row(list, 9), R.id.tv_word));

        ((EditText) tang.findViewById(R.id.et_text)).setText("早餐后血糖11.2正常吗？");
        // With text in the field the send button is expected to be visible; the click comes only
        // after that check.
        assertEquals(View.VISIBLE, tang.findViewById(R.id.im_enter).getVisibility());
        tang.findViewById(R.id.im_enter).performClick();
        // The sent text must appear as the last row, whatever the row count then is, so the index
        // is computed inside the wait.
        waitFor(() -> "早餐后血糖11.2正常吗？".equals(Doctors.text(Doctors.row(list, list.getAdapter().getCount() - 1), R.id.tv_word)));
        // A successful send also clears the input field.
        assertEquals("", ((EditText) tang.findViewById(R.id.et_text)).getText().toString());
        // Reads back from the server to prove the send reached it; the newest entry comes first in
        // this list.
        List<Map<String, Object>> stored = Server.call("hmylcustomerhttpservice", "getLatestCustomerServiceList",
                "userid", patient.getUserid());
        assertEquals("早餐后血糖11.2正常吗？", stored.get(0).get("content"));

        // pulling the top loads the older page: the first messages, then the welcome of 糖博士
        tang.onHeaderRefresh((PullToRefreshReverseView) tang.findViewById(R.id.pull_refresh_view));
        // The header refresh adds older rows above the current ones: 14 rows are expected, with
        // the welcome text on top and the first seeded message fourth.
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals("您好，我是糖博士！控糖路上有任何问题，都可以在这里留言，我们会尽快回复您。",
                Doctors.text(Doctors.row(list, 0), R.id.tv_word));
        assertEquals("第1条留言", Doctors.text(Doctors.row(list, 3), R.id.tv_word));
    }

    @Test
    public void theHeadlinesOpenTheirPageAndTakeAnEmoticon() throws Exception {
        DoctorSystemActivity headlines = Robolectric.buildActivity(DoctorSystemActivity.class).setup().get();
        ListView list = headlines.findViewById(R.id.lv_talk);
        // Three rows are expected; the second is an article row with a title and a "tap to view"
        // line.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View article = Doctors.row(list, 1);
        assertEquals("冬季血糖为什么容易升高？", Doctors.text(article, R.id.tv_article_title));
        assertEquals("点击查看", Doctors.text(article, R.id.tv_article_content));
        article.findViewById(R.id.ll_article).performClick();
        // Tapping the article starts the web page screen, whose data extra carries the article's
        // address.
        Intent page = waitForStart(headlines);
        assertEquals(TitleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://v.clinic-host.example/hmylxcx/hmyl/view/headline-winter.html", page.getStringExtra("data"));

        // Indexes count from zero, so "4" is the fifth emoticon; the request it sends is awaited
        // before the list is reloaded.
        headlines.keyClickedIndex("4"); // a tap on the fifth emoticon of the pager
        awaitRequests();
        // The footer refresh reloads the newest rows. This brings the sent emoticon in as a fourth
        // row, shown with the emoticon layout.
        headlines.onFooterRefresh((PullToRefreshReverseView) headlines.findViewById(R.id.pull_refresh_view));
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, Doctors.row(list, 3).findViewById(R.id.ll_emoticons).getVisibility());
        List<Map<String, Object>> stored = Server.call("hmylcustomerhttpservice", "getLatestCustomerServiceList",
                "userid", patient.getUserid());
        // At the server the emoticon is stored under its name with msgtype "5", as the newest
        // entry.
        assertEquals("得意", stored.get(0).get("content"));
        assertEquals("5", stored.get(0).get("msgtype"));
    }
}
