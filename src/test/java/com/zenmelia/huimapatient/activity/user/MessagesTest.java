/*
 * Drives the settings screen's message badge, the paged message list and one message's detail
 * screen. Each test logs a user in, builds activities with Robolectric and builds each next screen
 * from the intent the previous one started. Views are read only after the pending requests are
 * awaited or a polled condition holds. The first test ends by pausing and resuming the settings
 * screen, so the badge is checked again after the list was read.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.MessageModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** System messages: the settings' badge, the list with its pages, one message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void appStarted() {
        // Runs before every test, so each one starts from the app state UserCentre.appStarted sets
        // up.
        UserCentre.appStarted();
    }

    @Test
    public void theListIsPagedAndReadingItClearsTheBadge() throws Exception {
        UserModel user = Server.loggedInUser();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // The badge is filled by a request made during setup, so it is read only after the pending
        // requests are awaited.
        awaitRequests();
        TextView badge = settings.get().findViewById(R.id.tv_msg_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("23", badge.getText().toString());

        settings.get().findViewById(R.id.ll_message).performClick();
        Intent toList = shadowOf(settings.get()).getNextStartedActivity();
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, toList).setup().get();
        LoadMoreListView rows = list.findViewById(R.id.lv_msg);
        // The adapter count includes footer views, so a first page of 20 messages shows up as 20
        // plus the list's footer count.
        waitFor(() -> rows.getAdapter().getCount() == 20 + rows.getFooterViewsCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("隐私政策更新", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("我们更新了隐私政策，详情请在“设置-隐私协议”中查看。",
                ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_new_tip).getVisibility());

        // Reports the list as scrolled from item 0 with every adapter item visible, which asks for
        // the next page; the second page brings the total from 20 to 24 rows.
        rows.onScroll(rows, 0, rows.getAdapter().getCount(), rows.getAdapter().getCount()); // scrolled to the end
        waitFor(() -> rows.getAdapter().getCount() == 24 + rows.getFooterViewsCount());

        // Pausing and resuming the settings screen makes it fetch the count again; once the list
        // has been read, the badge is expected gone.
        settings.pause().resume();
        awaitRequests();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aMessageOpensWithItsContent() throws Exception {
        Server.loggedInUser();
        MessageModel message = new MessageModel();
        message.setMessageid("6b0000000000000000000015");
        MessageInfoActivity screen = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent().putExtra("data", message)).setup().get();
        awaitRequests();

        assertEquals("亲友绑定功能", ((TextView) screen.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("2025-03-18 09:00", ((TextView) screen.findViewById(R.id.tv_message_time)).getText().toString());
        WebView page = screen.findViewById(R.id.webview);
        assertEquals("绑定亲友手机号，血糖异常时亲友可收到提醒。", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
