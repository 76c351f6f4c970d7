/*
 * Checks where each link on the home screen leads: task rows, carousel ads, the notice, an icon, a
 * banner, a ?page= link and opened push notifications. The @Before method builds a logged-in
 * user's home and takes the first activity it starts, the notice, off Robolectric's
 * started-activity queue. As a result, each later getNextStartedActivity sees only what a test's
 * own tap started. Each link is followed to the class its intent names or resolves to, and some to
 * the extras they carry.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.record.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.mivarix.library.model.ADModel;
import com.mivarix.library.model.NoticeModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.dialog.NoticeDialog;
import com.zenmelia.huimapatient.activity.doctor.DoctorSystemActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.Services;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.activity.sport.SportActivity;
import com.zenmelia.huimapatient.activity.user.DaySignPatientActivity;
import com.zenmelia.huimapatient.activity.user.MessageInfoActivity;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MessageModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.vscale.DeviceControlActivity;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Where the home's task rows, ads, notice, icons, banners and opened push notifications lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {

    private TaskActivity home;
    /**
     * The notice intent the home starts on its first load, kept so that tests can open
     * NoticeDialog with it.
     */
    private Intent toNotice;

    @Before
    public void aUsersHome() throws Exception {
        SPUtil.saveboolean("key_is_first", false);
        ZenmeLiaApplication.getInstance().initThirdparty();
        Server.loggedInUser();
        home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        awaitRequests();
        // Takes the notice off the queue now, so that each test's own check of the next started
        // activity is not served the notice first.
        toNotice = shadowOf(home).getNextStartedActivity();
    }

    /** Taps the carousel's ad at the index (its picture is the page's image, tagged with its URL). */
    private void tapAd(int index) {
        ViewPager pager = home.findViewById(R.id.adv_pager);
        // Moves to the same slot within the current cycle of four pages. At item 401 with index 2,
        // 401 - 1 + 2 gives 402, so the ad shown is the one at index, with no smooth scroll.
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % 4 + index, false);
        // Runs the main looper's pending work so the new page's views exist before
        // findViewWithTag.
        shadowOf(Looper.getMainLooper()).idle();
        String picture = "https://v.clinic-host.example/hmyl/upload/ad" + (index + 1) + ".png";
        // The ad's image is found by its tag, the picture URL numbered from 1, so index 0 clicks
        // ad1.png.
        pager.findViewWithTag(picture).performClick();
    }

    private static String screen(Intent intent) {
        // Needs an explicit component; intents that may not name one are checked with
        // resolveActivity instead.
        return intent.getComponent().getClassName();
    }

    @Test
    public void aTaskRowAnAdAndTheNoticeOpenTheScreenTheirKindNames() throws Exception {
        ListView tasks = home.findViewById(R.id.lv_task_list);

        tasks.performItemClick(row(tasks, 0), 0, 0); // 每日签到, by its task id
        assertEquals(DaySignPatientActivity.class.getName(), screen(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.tv_day_sign).performClick(); // the 每日签到 label, as the sign-in icon
        Intent toSign = shadowOf(home).getNextStartedActivity();
        // The package manager resolves the intent to the activity it maps to, whether or not the
        // intent names a component.
        assertEquals(DaySignPatientActivity.class.getName(),
                home.getPackageManager().resolveActivity(toSign, 0).activityInfo.name);

        tasks.performItemClick(row(tasks, 2), 2, 2); // 学习控糖知识: its page and article from the server
        // This start follows the server's reply, so it is awaited rather than read from the queue
        // at once.
        Intent toArticle = waitForStart(home);
        assertEquals(KnowledgeInfoPatientActivity.class.getName(), screen(toArticle));
        assertEquals("为什么要坚持记录血糖", ((KnowledgeModel) toArticle.getSerializableExtra("data")).getTitle());

        tapAd(0); // an ad page
        Intent toAd = shadowOf(home).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), screen(toAd));
        assertEquals("https://v.clinic-host.example/hmylxcx/activity.html?displaysharelink=t",
                ((ADModel) toAd.getSerializableExtra("data")).getAdpage());

        // The notice is opened with the intent the home queued in aUsersHome; its button text and
        // target come from the server's notice.
        NoticeDialog notice = Robolectric.buildActivity(NoticeDialog.class, toNotice).setup().get();
        assertEquals("去签到", ((android.widget.TextView) notice.findViewById(R.id.tv_notice_btn)).getText().toString());
        notice.findViewById(R.id.tv_notice_btn).performClick(); // a class name from the server
        assertEquals(DaySignPatientActivity.class.getName(), screen(shadowOf(notice).getNextStartedActivity()));
    }

    @Test
    public void aNoticeWithoutAnAdPageOpensItsScreen() throws Exception {
        NoticeModel model = (NoticeModel) toNotice.getSerializableExtra("data");
        model.setAdpage(null); // the notice as a reply without the field
        NoticeDialog notice = Robolectric.buildActivity(NoticeDialog.class, new Intent().putExtra("data", model)).setup().get();
        notice.findViewById(R.id.tv_notice_btn).performClick();
        assertEquals(DaySignPatientActivity.class.getName(), screen(shadowOf(notice).getNextStartedActivity()));
    }

    @Test
    public void theOtherKindsOfLinkOpenTheirScreens() throws Exception {
        tapAd(1); // an article
        assertEquals(KnowledgeInfoPatientActivity.class.getName(), screen(waitForStart(home)));
        tapAd(2); // the shop
        Intent toShop = shadowOf(home).getNextStartedActivity();
        assertEquals(YouzanActivity.class.getName(), screen(toShop));
        assertEquals("https://h5.youzan.com/v2/goods/2fmo0ek3zc7uv?alias=ck0vocyu", toShop.getStringExtra("url"));

        tapAd(3); // an app page by a ?page= link, which the home itself opens
        Intent link = shadowOf(home).getNextStartedActivity();
        // The ?page= link resolves to TaskActivity, and a home built from that intent then starts
        // SportActivity.
        ResolveInfo target = home.getPackageManager().resolveActivity(link, 0);
        assertEquals(TaskActivity.class.getName(), target.activityInfo.name);
        TaskActivity linked = Robolectric.buildActivity(TaskActivity.class, link).setup().get();
        assertEquals(SportActivity.class.getName(), screen(shadowOf(linked).getNextStartedActivity()));

        home.findViewById(R.id.home_tizhi).performClick(); // icon of kind 4: a class name
        assertEquals(DeviceControlActivity.class.getName(), screen(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.iv_medicine).performClick(); // banner of kind 3: a web page
        Intent toPage = shadowOf(home).getNextStartedActivity();
        assertEquals(TitleWebActivity.class.getName(), screen(toPage));
        assertEquals("https://v.clinic-host.example/hmyl/view/pointmall.html?displaysharelink=f",
                toPage.getStringExtra("data"));

        // The intent is resolved rather than read, as it need not name a component.
        home.findViewById(R.id.im_dot).performClick(); // no 4G glucometer: manual entry
        Intent record = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(),
                home.getPackageManager().resolveActivity(record, 0).activityInfo.name);
    }

    /** Waits until a screen of the class is started (the app's starts are one queue), and returns that intent. */
    private static Intent started(Class<?> screen) throws Exception {
        // A one-element array carries the polled intent out of the lambda, which cannot assign a
        // local variable.
        Intent[] next = new Intent[1];
        // Each poll takes one intent off the application's queue, so starts of other classes ahead
        // of the match are dropped; the && skips the class check when the queue is empty.
        Server.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && screen.getName().equals(screen(next[0])));
        return next[0];
    }

    /** The user opens a push notification with these custom fields: JPush's broadcast, then the home it starts. */
    private static void openPush(String extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast has the app's package as its category and carries the push's custom
        // fields, as a JSON string, under EXTRA_EXTRA.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        Intent toHome = started(TaskActivity.class);
        // The home is started from outside any activity, so its intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The home is built from that intent so that it reads the push's type and starts the
        // matching screen.
        Robolectric.buildActivity(TaskActivity.class, toHome).setup();
    }

    @Test
    public void anOpenedPushNotificationOpensHomeThenTheScreenOfItsType() throws Exception {
        // Type "2" with a doctor id leads to ChatDetailActivity for that doctor, type "3" to
        // DoctorSystemActivity, and type "5" to MessageInfoActivity with the message its id names.
        openPush("{\"type\":\"2\",\"doctorid\":\"" + Services.HUANG + "\"}"); // a doctor's reply
        assertEquals(Services.HUANG, ((MyDoctorModel) started(ChatDetailActivity.class).getSerializableExtra("data")).getUserid());
        openPush("{\"type\":\"3\"}");
        started(DoctorSystemActivity.class);
        openPush("{\"type\":\"5\",\"sysmessageid\":\"6b0000000000000000000002\"}");
        assertEquals("新功能：用药提醒", ((MessageModel) started(MessageInfoActivity.class).getSerializableExtra("data")).getTitle());
    }
}
