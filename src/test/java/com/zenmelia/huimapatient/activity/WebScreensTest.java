/*
 * Checks the app's web screens for a patient logged in on the replacement server. Each test builds
 * a screen with Robolectric, then reads the URL its WebView loaded, or calls the JavaScript
 * interface registered as "myObj" by reflection as a page script would. Other tests answer the
 * activities a screen starts and assert on the intents it fires. Set-up logs a fresh user in
 * before every test, so the user id expected in URLs differs from test to test.
 */
package com.zenmelia.huimapatient.activity;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.mivarix.library.model.ADModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorTangActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PhoneTeachServiceActivity;
import com.zenmelia.huimapatient.activity.record.ADActivity;
import com.zenmelia.huimapatient.activity.record.DailyReportActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.activity.sport.SportActivity;
import com.zenmelia.huimapatient.activity.user.MyOrderActivity;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.YouzanModel;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.youzan.ShareYouzanDialog;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web screens: their page with the user's id, their JavaScript bridge "myObj", the shop. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Already carries a query string, so the screens are expected to append the user id with "&".
     */
    private static final String PAGE = "https://v.clinic-host.example/hmyl/view/message.html?displayorderurl=t&messageid=1";

    /**
     * The patient the set-up stored as logged in; its user id is what every loaded URL must carry.
     */
    private UserModel user;

    @Before
    public void aLoggedInUser() throws Exception {
        SPUtil.saveboolean("key_is_first", false);
        ZenmeLiaApplication.getInstance().initThirdparty();
        // Through Server.newMobile this also waits for requests an earlier test left running, so
        // their late replies do not reach this test's screens.
        user = Server.loggedInUser();
    }

    private static <T extends Activity> T open(Class<T> screen, String url) {
        // The URL goes in the "data" extra; buildActivity fills in the component, so the intent
        // names none.
        Intent intent = new Intent().putExtra("data", url);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String loaded(Activity screen) {
        // The shadow records the last URL passed to loadUrl; no page is actually fetched.
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** What the page's script calls: myObj.method(args). */
    private static void js(Activity screen, String method, String... args) throws Exception {
        Object bridge = shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface("myObj");
        for (Method m : bridge.getClass().getMethods()) {
            // Takes the first public method, inherited ones included, whose name and argument
            // count match; every argument is passed as a String, so a bridge method with other
            // parameter types fails at invoke.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.invoke(bridge, (Object[]) args);
                return;
            }
        }
        // Reached only when no method matched by both name and argument count.
        throw new AssertionError("no bridge call " + method);
    }

    private static String next(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls give the
        // started screens in order; with nothing started it returns null and this throws.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aWebPageLoadsItsUrlWithTheUsersId() throws Exception {
        String withUser = PAGE + "&userid=" + user.getUserid();
        assertEquals(withUser, loaded(open(TitleWebActivity.class, PAGE)));
        assertEquals(withUser, loaded(open(CommonWebActivity.class, PAGE)));
        assertEquals(withUser, loaded(open(UrlWebActivity.class, PAGE)));
        assertEquals(withUser, loaded(open(UrlShareWebActivity.class, PAGE)));
        ADModel ad = new ADModel();
        ad.setAdpage(PAGE);
        // The ad screen takes an ADModel whose adpage is the URL, not a string extra.
        Intent toAd = new Intent().putExtra("data", ad);
        assertEquals(withUser, loaded(Robolectric.buildActivity(ADActivity.class, toAd).setup().get()));
    }

    @Test
    public void theBridgesCallsOpenTheScreensTheyName() throws Exception {
        TitleWebActivity page = open(TitleWebActivity.class, PAGE);
        js(page, "gotoappview", SportActivity.class.getName());
        assertEquals(SportActivity.class.getName(), next(page));
        // The arguments are a doctor id, "1" and a display name; only the id is checked, on the
        // MyDoctorModel the doctor screen receives.
        js(page, "displayuserinfo", "5f000000000000000000d001", "1", "王医生");
        Intent toDoctor = shadowOf(page).getNextStartedActivity();
        assertEquals(DoctorInfoActivity.class.getName(), toDoctor.getComponent().getClassName());
        assertEquals("5f000000000000000000d001", ((MyDoctorModel) toDoctor.getSerializableExtra("data")).getUserid());
        js(page, "navigateorderlist");
        assertEquals(MyOrderActivity.class.getName(), next(page));
        js(page, "fun1FromAndroid");
        assertEquals(DoctorTangActivity.class.getName(), next(page));
        js(page, "displayphoneedulist");
        assertEquals(PhoneTeachServiceActivity.class.getName(), next(page));

        UrlWebActivity web = open(UrlWebActivity.class, PAGE);
        js(web, "gotoappview", SportActivity.class.getName());
        assertEquals(SportActivity.class.getName(), next(web));

        DailyReportActivity report = Robolectric.buildActivity(DailyReportActivity.class).setup().get();
        js(report, "openwebview", PAGE);
        Intent toPage = shadowOf(report).getNextStartedActivity();
        assertEquals(TitleWebActivity.class.getName(), toPage.getComponent().getClassName());
        // The report's bridge passes the URL on unchanged; the title screen appends the user id
        // only when it loads.
        assertEquals(PAGE, toPage.getStringExtra("data"));
    }

    @Test
    public void aPhotoTakenForAPagesFileInputReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Activity page : new Activity[]{open(TitleWebActivity.class, PAGE), open(UrlWebActivity.class, PAGE)}) {
            Uri[][] chosen = new Uri[1][];
            // Calls the chrome client as the WebView would, with a callback that stores the URIs
            // the screen hands back; the WebView and params arguments are null.
            shadowOf((WebView) page.findViewById(R.id.webview)).getWebChromeClient()
                    .onShowFileChooser(null, files -> chosen[0] = files, null);
            // the camera app answers OK with an empty intent: the photo is in the file it was given
            shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            assertEquals(1, chosen[0].length);
            // One URI is expected: the IMG_ file given to the camera.
            assertTrue(chosen[0][0].getLastPathSegment().startsWith("IMG_"));
        }
    }

    @Test
    public void theShopOpensFromTheHomesMallButton() throws Exception {
        TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // Lets the home screen's start-up requests finish and their replies run before the mall
        // button is clicked.
        awaitRequests();
        home.findViewById(R.id.iv_mall).performClick();
        Intent toShop = shadowOf(home).getNextStartedActivity();
        // Skips intents started before the shop screen; if none was started, toShop becomes null
        // and the loop throws.
        while (!YouzanActivity.class.getName().equals(toShop.getComponent().getClassName())) {
            toShop = shadowOf(home).getNextStartedActivity(); // after the home's notice
        }
        String shop = "https://h5.youzan.com/v2/showcase/homepage?alias=ck0vocyu";
        assertEquals(shop, toShop.getStringExtra("url"));

        YouzanActivity page = Robolectric.buildActivity(YouzanActivity.class, toShop).setup().get();
        assertEquals(shop + "&userid=" + user.getUserid(), loaded(page));
        page.findViewById(R.id.tv_share).performClick();
        Intent toShare = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareYouzanDialog.class.getName(), toShare.getComponent().getClassName());
        // The share dialog gets the shop URL as the model's link, without the user id that the
        // page load adds.
        assertEquals(shop, ((YouzanModel) toShare.getSerializableExtra("data")).getLink());
    }
}
