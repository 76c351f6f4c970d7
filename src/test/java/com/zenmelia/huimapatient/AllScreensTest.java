/*
 * Opens, under Robolectric, every activity the manifest declares and collects any that fail, using
 * Server to seed and read back data for a logged-in user. The set-up stores that user and builds a
 * host screen. everyScreenOpens first fills the callers map from server responses through
 * callers(). It then opens each declared class with its mapped intent, or else with the intent the
 * host's class-name handler starts, and drains requests and delayed posts after each. Build
 * errors, uncaught exceptions on other threads and screens that could not be opened are gathered
 * and asserted empty at the end. A second test checks that the manifest and the compiled sources
 * list the same activities.
 */
package com.zenmelia.huimapatient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.google.gson.Gson;
import com.mivarix.library.model.ADModel;
import com.mivarix.library.model.AssessModel;
import com.mivarix.library.model.BloodSugarModel;
import com.mivarix.library.model.NoticeModel;
import com.zenmelia.huimapatient.activity.BaseActivity;
import com.zenmelia.huimapatient.activity.CommonWebActivity;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.UrlShareWebActivity;
import com.zenmelia.huimapatient.activity.UrlWebActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.chat.ChatModel;
import com.zenmelia.huimapatient.activity.chat.DoctorServiceListActivity;
import com.zenmelia.huimapatient.activity.chat.SelectMoneyActivity;
import com.zenmelia.huimapatient.activity.chat.TalkDetailHistoryActivity;
import com.zenmelia.huimapatient.activity.dialog.NoticeDialog;
import com.zenmelia.huimapatient.activity.doctor.AssessHistoryActivity;
import com.zenmelia.huimapatient.activity.doctor.AssessResultWebActivity;
import com.zenmelia.huimapatient.activity.doctor.AssessWebActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewChatActivity;
import com.zenmelia.huimapatient.activity.doctor.InputNumber;
import com.zenmelia.huimapatient.activity.doctor.PaySuccessActivity;
import com.zenmelia.huimapatient.activity.doctor.ReserveConsultTimeActivity;
import com.zenmelia.huimapatient.activity.doctor.SearchDoctorListActivity;
import com.zenmelia.huimapatient.activity.doctor.TalkDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.UseZxqActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PayBYZXActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PayInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PayTWZXActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.ReserveConsult2Activity;
import com.zenmelia.huimapatient.activity.drug.DrugAddActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeListActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeTypeListActivity;
import com.zenmelia.huimapatient.activity.knowledge.ShareknowledgeDialog;
import com.zenmelia.huimapatient.activity.knowledge.TalkCollectActivity;
import com.zenmelia.huimapatient.activity.knowledge.TeachTemplateInfoActivity;
import com.zenmelia.huimapatient.activity.login.BaseInfoActivity;
import com.zenmelia.huimapatient.activity.login.BindPhone2Activity;
import com.zenmelia.huimapatient.activity.login.ForgetPswd2Activity;
import com.zenmelia.huimapatient.activity.login.GetCodeActivity;
import com.zenmelia.huimapatient.activity.login.HelpActivity;
import com.zenmelia.huimapatient.activity.login.LoadingActivity;
import com.zenmelia.huimapatient.activity.login.LoginActivity;
import com.zenmelia.huimapatient.activity.login.LoginVerificationActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.login.WebActivity;
import com.zenmelia.huimapatient.activity.phoneteach.PhoneTeachUrlWebActivity;
import com.zenmelia.huimapatient.activity.record.ADActivity;
import com.zenmelia.huimapatient.activity.record.AddDrug2Activity;
import com.zenmelia.huimapatient.activity.record.AddDrug3Activity;
import com.zenmelia.huimapatient.activity.record.AddDrugActivity;
import com.zenmelia.huimapatient.activity.record.BPRemarkActivity;
import com.zenmelia.huimapatient.activity.record.BloodPressureActivity;
import com.zenmelia.huimapatient.activity.record.ChangeDrug2Activity;
import com.zenmelia.huimapatient.activity.record.ChooseBmiActivity;
import com.zenmelia.huimapatient.activity.record.ChooseCholesterol;
import com.zenmelia.huimapatient.activity.record.ChooseComplicationActivity;
import com.zenmelia.huimapatient.activity.record.ChooseDrug2Activity;
import com.zenmelia.huimapatient.activity.record.ChooseDrug3Activity;
import com.zenmelia.huimapatient.activity.record.ChooseGlucometerActivity;
import com.zenmelia.huimapatient.activity.record.ChooseHeBingActivity;
import com.zenmelia.huimapatient.activity.record.ChooseHigndlActivity;
import com.zenmelia.huimapatient.activity.record.ChooseLaborIntensityActivity;
import com.zenmelia.huimapatient.activity.record.ChooseLowdlcActivity;
import com.zenmelia.huimapatient.activity.record.ChooseNowActivity;
import com.zenmelia.huimapatient.activity.record.ChooseQiBingActivity;
import com.zenmelia.huimapatient.activity.record.ChooseTriglycerideActivity;
import com.zenmelia.huimapatient.activity.record.FoodListActivity;
import com.zenmelia.huimapatient.activity.record.HistoryRecordActivity;
import com.zenmelia.huimapatient.activity.record.ImageViewActivity2;
import com.zenmelia.huimapatient.activity.record.MedicalReportActivity;
import com.zenmelia.huimapatient.activity.record.RecommendLunchActivity;
import com.zenmelia.huimapatient.activity.record.RecommendRecipeActivity;
import com.zenmelia.huimapatient.activity.record.RecordEditActivity;
import com.zenmelia.huimapatient.activity.record.RecordEditRemarksActivity;
import com.zenmelia.huimapatient.activity.record.RecorderBloodTipDialog;
import com.zenmelia.huimapatient.activity.record.SearchKnowledgeActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.activity.record.TreatmentPlanActivity;
import com.zenmelia.huimapatient.activity.social.AnnounceActivity;
import com.zenmelia.huimapatient.activity.social.ArticleInfoActivity;
import com.zenmelia.huimapatient.activity.social.ImagePagerActivity;
import com.zenmelia.huimapatient.activity.social.ModifyNameActivity;
import com.zenmelia.huimapatient.activity.social.ShareSocialInfoDialog;
import com.zenmelia.huimapatient.activity.social.SocialActivity;
import com.zenmelia.huimapatient.activity.social.SocialDetailActivity;
import com.zenmelia.huimapatient.activity.social.dashang.SelectPontsActivity;
import com.zenmelia.huimapatient.activity.sport.DeviceActivityManager;
import com.zenmelia.huimapatient.activity.sport.SportTargetActivity;
import com.zenmelia.huimapatient.activity.sport.UpdateSportTypeActivity;
import com.zenmelia.huimapatient.activity.user.AboutActivity;
import com.zenmelia.huimapatient.activity.user.ChangePwdStep2Activity;
import com.zenmelia.huimapatient.activity.user.ChangePwdStep3Activity;
import com.zenmelia.huimapatient.activity.user.ChangeTelephoneConsultationActivity;
import com.zenmelia.huimapatient.activity.user.MessageInfoActivity;
import com.zenmelia.huimapatient.activity.user.SettingActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.CanUseYhqModel;
import com.zenmelia.huimapatient.model.DrugTemplateInfoModel;
import com.zenmelia.huimapatient.model.FoodTypeModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MessageModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.RecorderBloodTipModel;
import com.zenmelia.huimapatient.model.ReportModel;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.SportHistoryModel;
import com.zenmelia.huimapatient.model.TeachTemplateModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.YouzanModel;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.RemarksUtil;
import com.zenmelia.huimapatient.weice.CaptureActivity;
import com.zenmelia.huimapatient.youzan.ShareYouzanDialog;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every screen of the manifest opens without a crash for a logged-in user after the app's start
 * (SplashActivity's set-up): with the extras its caller in the code puts (the table below, built
 * from the server's data), and a screen that no caller starts or whose callers put nothing the way
 * the app's class-name navigation opens it (BaseActivity.handle kind 4: the class, no extras).
 * Five screens that nothing starts read an extra they need: the two web pages open by the home's
 * class-name link (?page=...&param=url), the other three as the screens they copy are opened.
 * The sport screen and step service cast the running services to an ArrayList: under Robolectric
 * the list is another kind, so the sport tests' shadow stands in for the device's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class AllScreensTest {

    /**
     * Used only by as(), which round-trips a parsed server value through JSON to turn it into a
     * model type.
     */
    private static final Gson GSON = new Gson();
    /**
     * The local date as yyyy-MM-dd. It prefixes every timestamp callers() writes, and it is both
     * ends of the history and exercise queries, so those queries return the records written just
     * before them.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /** 王建国 of the seed doctors */
    private static final String DOCTOR = "5d0c00000000000000000001";

    /**
     * Keyed by fully qualified class name; a later on() for the same screen replaces the earlier
     * intent. callers() fills it, and everyScreenOpens reads it.
     */
    private final Map<String, Intent> callers = new LinkedHashMap<>();
    /**
     * Set in the set-up and written back to shared preferences before each screen, so every screen
     * starts with the same stored user whatever the previous one saved.
     */
    private UserModel user;
    /**
     * Used only to call handle and to catch the intent it starts; it is built fully so that it can
     * start activities.
     */
    private BaseActivity host;

    @Before
    public void aLoggedInUserAfterTheAppsStart() throws Exception {
        // Shared preferences and third-party libraries are prepared before any activity is built,
        // because the activities built afterwards read them.
        SPUtil.saveboolean("key_is_first", false);
        ZenmeLiaApplication.getInstance().initThirdparty();
        // Every server call in callers() uses this user's id.
        user = Server.loggedInUser();
        host = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void everyScreenOpens() throws Exception {
        callers();
        // Synchronized because the uncaught-exception handler can add entries from other threads
        // while the loop adds from the main thread.
        List<String> crashed = Collections.synchronizedList(new ArrayList<>());
        // a screen's own threads (timers, tasks) crash the app as well
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // The first stack frame in an app class (com.zenmelia…) points to the failing screen;
            // it is null when the trace has none.
            crashed.add("thread " + thread.getName() + ": " + e + " at " + Arrays.stream(e.getStackTrace())
                    .filter(frame -> frame.getClassName().startsWith("com.zenmelia")).findFirst().orElse(null));
            e.printStackTrace(System.out);
        });
        try {
            for (ActivityInfo info : manifestActivities()) {
                try {
                    SPUtil.saveObjectToShare("key_userinfo", user);
                    // The table wins; a screen with no entry is opened the way the class-name
                    // handler opens it, which may start nothing at all.
                    Intent intent = callers.containsKey(info.name) ? callers.get(info.name) : byClassName(info.name);
                    // A null intent means nothing was started. A different component means the
                    // handler or link opened some other screen; either way this screen is counted
                    // as not opened and skipped.
                    if (intent == null || !info.name.equals(intent.getComponent().getClassName())) {
                        crashed.add(info.name + ": not opened (" + intent + ")");
                        continue;
                    }
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.name);
                    // setup() drives create, start, post-create, resume and visible, so crashes in
                    // any of those callbacks surface here.
                    Robolectric.buildActivity(screen, intent).setup();
                    // Requests are awaited twice: once for those sent while the screen was being
                    // created, and again for those sent by delayed posts during the idle below.
                    Server.awaitRequests();
                    // and stays open a while: its delayed posts run
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                    Server.awaitRequests();
                } catch (Throwable e) {
                    crashed.add(info.name + ": " + e);
                    System.out.println("CRASH " + info.name);
                    e.printStackTrace(System.out);
                }
            }
            // the last screen's timers
            Thread.sleep(1000);
        } finally {
            // The handler is restored only after the one-second sleep, so exceptions from the last
            // screen's timer threads still reach the collecting handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Each entry names the screen or thread and its error, so one run lists every failure at
        // once.
        assertTrue("screens that crash: " + crashed, crashed.isEmpty());
    }

    @Test
    public void everyActivityIsDeclaredAndEveryDeclaredActivityExists() throws Exception {
        // Both sets are TreeSets, so the failure messages list class names in sorted order.
        Set<String> declared = new TreeSet<>();
        Set<String> missing = new TreeSet<>();
        for (ActivityInfo info : manifestActivities()) {
            declared.add(info.name);
            try {
                // initialize=false loads the class without running its static initialisers, so
                // only presence and type are checked here.
                Class<?> screen = Class.forName(info.name, false, getClass().getClassLoader());
                // A declared name that loads but is not an Activity subclass is reported alongside
                // the absent ones.
                if (!Activity.class.isAssignableFrom(screen)) {
                    missing.add(info.name + " (not an activity)");
                }
            } catch (ClassNotFoundException e) {
                missing.add(info.name);
            }
        }
        // the activities of the app's sources and of the stand-ins (stubs/sdk), but for the bases
        // other activities extend
        List<Class<?>> activities = new ArrayList<>();
        // Paths are relative to the working directory, so the test must run from the module's
        // directory; otherwise Files.walk throws for a root it cannot find.
        for (String root : new String[] {"src/main/java", "stubs/sdk"}) {
            Path sources = Paths.get(root);
            try (Stream<Path> files = Files.walk(sources)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                    // The path under the root becomes a class name, e.g.
                    // com/zenmelia/huimapatient/youzan/YouzanActivity.java becomes
                    // com.zenmelia.huimapatient.youzan.YouzanActivity. Only top-level classes
                    // named after their file are found this way.
                    String name = sources.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", "");
                    Class<?> type;
                    try {
                        type = Class.forName(name, false, getClass().getClassLoader());
                    } catch (ClassNotFoundException leftOutOfTheBuild) {
                        // Sources that are not on the test class path are skipped rather than
                        // reported.
                        continue;
                    }
                    if (Activity.class.isAssignableFrom(type)) {
                        activities.add(type);
                    }
                }
            }
        }
        Set<String> undeclared = new TreeSet<>();
        for (Class<?> type : activities) {
            // A class counts as a base if it is abstract or if another activity found here extends
            // it directly. BaseWebViewActivity, extended by YouzanActivity, is one such base, so
            // it need not be declared.
            boolean base = Modifier.isAbstract(type.getModifiers())
                    || activities.stream().anyMatch(other -> other.getSuperclass() == type);
            if (!declared.contains(type.getName()) && !base) {
                undeclared.add(type.getName());
            }
        }
        // Undeclared classes are asserted first, so when both sets are non-empty only that message
        // is shown.
        assertTrue("activities not declared in the manifest: " + undeclared, undeclared.isEmpty());
        assertTrue("declared activities without their class: " + missing, missing.isEmpty());
    }

    /**
     * Activities come from the manifest as Robolectric parsed it, through the package manager and
     * the GET_ACTIVITIES flag.
     */
    private static List<ActivityInfo> manifestActivities() throws Exception {
        return Arrays.asList(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities);
    }

    /** What BaseActivity.handle kind 4 (a class name from the server) starts: the class, no extras. */
    private Intent byClassName(String name) {
        // Kind "4" with the class name in the fourth position; the other arguments are empty
        // strings.
        host.handle("4", "", "", name, "");
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // handle call started, or null if it started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    /** What the home's class-name link (huimapatient://page?page=class&param=value) starts. */
    private static Intent byLink(Class<?> screen, String param) {
        Uri link = new Uri.Builder().scheme("huimapatient").authority("page")
                .appendQueryParameter("page", screen.getName()).appendQueryParameter("param", param).build();
        // A fresh home screen is built for each link with the VIEW intent, and the intent it
        // starts in response is returned.
        TaskActivity home = Robolectric.buildActivity(TaskActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The screen as its caller starts it: the extras (name, value...) it puts. */
    private void on(Class<? extends Activity> screen, Object... extras) {
        // The extras come in name-value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            String name = (String) extras[i];
            Object value = extras[i + 1];
            // Strings and ints go in under their own types so the screens can read them with the
            // typed getters; any other value must be Serializable or the cast throws.
            if (value instanceof String) {
                intent.putExtra(name, (String) value);
            } else if (value instanceof Integer) {
                // Unboxed so that the extra is stored as a primitive int, e.g. image_index 0,
                // rather than as a Serializable Integer.
                intent.putExtra(name, (int) (Integer) value);
            } else if (value != null) {
                intent.putExtra(name, (Serializable) value);
            }
        }
        callers.put(screen.getName(), intent);
    }

    private static <T> T as(Class<T> type, Object json) {
        // Server data parses into Gson's maps and lists; serialising them back and reading into
        // the wanted type fills the model's fields by their JSON names.
        return GSON.fromJson(GSON.toJson(json), type);
    }

    private static Map<String, Object> row(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> row : rows) {
            // Values are compared as text through String.valueOf, so a null field becomes "null"
            // and never matches a normal value.
            if (value.equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        // An AssertionError naming the key and value makes absent server data fail the test with a
        // readable message rather than a null pointer.
        throw new AssertionError("no row with " + key + " " + value);
    }

    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            // Values may be null, e.g. recordid at the drug screens; the key is then present with
            // a null value. An odd count throws.
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The table: each screen whose caller puts extras, built from what the server has. */
    private void callers() throws Exception {
        // Order matters in what follows: each listing is fetched after the call that creates its
        // entry, e.g. addDoctor before getDoctorInfo, and sendLetter, then the letter list, then
        // collectLetter, then the collection.
        String id = user.getUserid();
        // the patient's doctor, an article, a letter to the doctor kept in the collection
        Server.call("hmylhospitalhttpservice", "addDoctor", "patientid", id, "doctorid", DOCTOR);
        // The doctor model feeds the chat, pay and image screens below; its prices and product ids
        // fill the pay maps.
        MyDoctorModel doctor = as(MyDoctorModel.class, Server.call("hmylpatientttpservice", "getDoctorInfo", "patientid", id, "doctorid", DOCTOR));
        // The first of these headlines is then fetched in full; its share URL is also the teaching
        // message's URL.
        List<Map<String, Object>> headlines = Server.call("hmylknowledgettpservice", "getKnowledgeList", "typecode", "JRTT", "page", "1", "pagesize", "20", "userid", id);
        KnowledgeModel article = as(KnowledgeModel.class, Server.call("hmylknowledgettpservice", "getKnowledgeInfo",
                "knowledgeid", (String) headlines.get(0).get("knowledgeid"), "userid", id));
        Server.call("hmylletterhttpservice", "sendLetter", "fromuser", id, "touser", DOCTOR, "content", "餐后两小时血糖9.6，要加药吗？", "messagetype", "1");
        List<Map<String, Object>> letters = Server.call("hmylletterhttpservice", "getPatientLetterList", "fromuser", id, "touser", DOCTOR);
        Server.call("hmylletterhttpservice", "collectLetter", "userid", id, "messageid", (String) letters.get(0).get("messageid"));
        List<Map<String, Object>> collected = Server.call("hmylknowledgettpservice", "getCollectKnowledge", "userid", id, "page", "1", "pagesize", "20");
        List<Map<String, Object>> types = Server.call("hmylknowledgettpservice", "getKnowledgeTypeList", "typecode", "");
        // A leaf type (childcount "0") goes to the article list, and the first type with children
        // goes to the type list.
        Map<String, Object> leaf = row(types, "childcount", "0");
        Map<String, Object> parent = types.stream().filter(t -> !"0".equals(t.get("childcount"))).findFirst().get();
        // the home's notice, advert and shop banner; the assessment and a result of it; a message
        NoticeModel notice = as(NoticeModel.class, ((List<?>) Server.api("dropad", "dropadlist", "userid", id)).get(0));
        // The first row of each list is used; an empty list throws IndexOutOfBoundsException and
        // fails the test.
        ADModel ad = as(ADModel.class, ((List<?>) Server.api("ad", "adlist", "userid", id)).get(0));
        String shop = (String) ((List<Map<String, Object>>) Server.api("banner", "bannerlist")).get(0).get("adpage");
        AssessModel assess = as(AssessModel.class, ((List<?>) Server.api("assess", "getAssessList", "userid", id)).get(0));
        Server.api("assess", "saveRiskAssess", "userid", id, "oneself", "0", "gender", "1", "year", "1962", "sbp", "128",
                "height", "170", "weight", "72", "waist", "88", "family", "0");
        // Read after saveRiskAssess, so the list holds at least the result just saved.
        BloodSugarModel assessed = as(BloodSugarModel.class, ((List<?>) Server.api("assess", "getRiskAssessList", "userid", id)).get(0));
        List<Map<String, Object>> messages = Server.call("hmylmessagehttpservice", "getMessageList", "userid", id, "usertype", "2",
                "messagetype", "2", "page", "1", "pagesize", "20");
        MessageModel message = as(MessageModel.class, Server.call("hmylmessagehttpservice", "getMessageInfo", "userid", id,
                "usertype", "2", "messageid", (String) messages.get(0).get("messageid")));
        // a post of the patient's in the community, and the feed's advert
        Server.api("post", "post_t2", "userid", id, "usertype", "2", "content", "今天空腹血糖5.9，坚持快走一个月了");
        // Fetched after the post is written; the first row is taken as the patient's post, and the
        // first row with a non-empty adurl as the feed's advert.
        List<Map<String, Object>> posts = Server.api("post", "getpostlist", "userid", id, "page", "1", "pagesize", "50", "mylist", "0");
        SocialInfoModel post = as(SocialInfoModel.class, posts.get(0));
        Map<String, Object> feedAd = posts.stream().filter(p -> p.get("adurl") != null && !"".equals(p.get("adurl"))).findFirst().get();
        // food, recipes, the blood sugar targets' page
        FoodTypeModel foodType = as(FoodTypeModel.class, ((List<?>) Server.api("food", "foodtypenew")).get(0));
        // Foods are listed for the first food type, and the first food's acskey builds the food
        // detail page's address.
        List<Map<String, Object>> foods = Server.api("food", "foodlistnew", "typeid", foodType.getTypeid(), "page", "1", "pagesize", "20");
        List<Map<String, Object>> recipes = Server.api("food", "get_recommend_foodlist", "userid", id, "cal", "1600", "type", "1");
        String targetsPage = (String) ((Map<?, ?>) Server.api("bloodreport", "gettargetindicators", "userid", id)).get("defaultbloodrateurl");
        // today's records: blood sugar, blood pressure, BMI, lipids, a drug, a check report, an exercise
        RecorderBloodTipModel tip = as(RecorderBloodTipModel.class, Server.call("hmylrecordhttpservice", "recordBlood", "patientid", id,
                "bsvalue", "6.2", "period", "0", "islowblood", "0", "isdrug", "0", "adddate", TODAY + " 06:40:00", "remark", ""));
        // Each record is dated TODAY, so the history query below returns it, and rows are then
        // picked by recordtype or indicatorsid.
        Server.call("hmylrecordhttpservice", "submitRecordInfo", "patientid", id, "indicatorsid", "M0000000000007",
                "indicatorsdata", "128/82", "adddate", TODAY + " 07:00:00");
        Server.call("hmylrecordhttpservice", "submitRecordInfo", "patientid", id, "indicatorsid", "M0000000000005",
                "indicatorsdata", "24.2", "remark1", "160", "remark2", "62.0", "adddate", TODAY + " 07:05:00");
        Server.call("hmylrecordhttpservice", "submitRecordInfo2", "patientid", id,
                "indicatorsid", "M0000000000004,M0000000000020,M0000000000021,M0000000000022", "indicatorsdata", "4.8,1.2,1.5,2.9");
        Server.call("hmylrecordhttpservice", "recordDrugInfo", "patientid", id, "recordid", "", "drugtype", "2", "indicatorsid", "M0000000000001",
                "drugids", "5b1d0c2a0fa6d1243979a001", "drugnames", "盐酸二甲双胍片", "drugcount", "1", "adddate", TODAY + " 08:00");
        Server.api("examreport", "addexamreport", "userid", id, "reportname", "肝功能", "imagelist",
                AppConfig.IMAGE_URL + "/upload/food.png", "adddate", TODAY + " 09:00");
        Server.api("exercise", "addExercis", "userid", id, "exercisetypeid", "5f8a1c2e0fa6d4636e090003",
                "starttime", TODAY + " 18:30:00", "exercisetime", "30", "calorie", "120", "remark", "");
        List<Map<String, Object>> history = Server.api("record", "getrecordlistfromapp", "userid", id, "startdate", TODAY,
                "enddate", TODAY, "querytype", "0", "page", "1", "pagesize", "50");
        ReportModel report = as(ReportModel.class, ((List<?>) Server.call("hmylrecordhttpservice", "getReportList", "patientid", id)).get(0));
        SportHistoryModel exercise = as(SportHistoryModel.class, ((List<?>) Server.api("exercise", "getRecord", "userid", id,
                "startdate", TODAY, "enddate", TODAY, "page", "1", "pagesize", "20")).get(0));
        Server.api("userdrug", "record_drug_template", "userid", id, "drugid", "5b1d0c2a0fa6d1243979a001",
                "drugname", "盐酸二甲双胍片", "drugdetail", "1.0,-1,0.5,-1", "beforedrugid", "", "beforedrugname", "");
        // Read after record_drug_template; each returned row is converted to a
        // DrugTemplateInfoModel and passed on as an ArrayList.
        List<Map<String, Object>> plan = Server.api("userdrug", "template_info", "userid", id, "drugname", "盐酸二甲双胍片");
        ArrayList<DrugTemplateInfoModel> planRows = new ArrayList<>();
        for (Object drug : plan) {
            planRows.add(as(DrugTemplateInfoModel.class, drug));
        }
        // The first hospital's id goes to the doctor search screen.
        String hospital = (String) ((List<Map<String, Object>>) Server.call("hmylhospitalhttpservice", "getHospitalList",
                "areaid", "", "searchdata", "")).get(0).get("hospitalid");
        // what the chat screen makes of a picture the patient sent, and of a teaching message
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.jpg");
        // A real 64×48 JPEG is written so that the image message body points to an existing file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EMMessage picture = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        picture.addBody(new ImageMessageBody(photo));
        picture.setReceipt(DOCTOR);
        TeachTemplateModel teaching = new TeachTemplateModel();
        teaching.setTitle("胰岛素注射部位轮换");
        teaching.setUrl(article.getShareurl());
        YouzanModel goods = new YouzanModel();
        goods.setTitle("慧码商城");
        goods.setLink(shop);
        goods.setDesc("慧码商城");
        goods.setImgUrl("");
        // An empty list, not null, so the coupon screen gets a list with no rows.
        CanUseYhqModel noCoupons = new CanUseYhqModel();
        noCoupons.couponlist = new ArrayList<>();
        // The phone-consult base map; phone and paid below copy it before adding keys, so each
        // screen gets only its own keys.
        HashMap<String, String> phoneConsult = map("doctorname", doctor.getUserrealname(), "orderprice", doctor.getAdviseprice(),
                "doctorid", doctor.getDoctorid());

        // web pages (callers: AnalysisReportActivity, DoctorTangActivity, FoodListActivity, SettingActivity...)
        on(CommonWebActivity.class, "data", targetsPage);
        // The same advert page is also the param of the two class-name links below.
        on(TitleWebActivity.class, "data", ad.getAdpage());
        on(UrlWebActivity.class, "data", AppConfig.HMYL_VIEW_OPERATOR + "fooddetail.html?foodid=" + foods.get(0).get("acskey"));
        on(WebActivity.class, "data", "https://app.example/pages/patientprivacy.html", "whoActivity", "隐私协议");
        on(ADActivity.class, "data", ad);
        on(YouzanActivity.class, "url", shop);
        on(ShareYouzanDialog.class, "data", goods);
        // nothing starts these two: the home's class-name link opens them with its param as "data"
        callers.put(UrlShareWebActivity.class.getName(), byLink(UrlShareWebActivity.class, ad.getAdpage()));
        // These two entries come from byLink rather than on(), so their intents are exactly those
        // the home screen starts.
        callers.put(PhoneTeachUrlWebActivity.class.getName(), byLink(PhoneTeachUrlWebActivity.class, ad.getAdpage()));
        // doctors, chat (DoctorActivity, DoctorInfoActivity, ChatDetailActivity, RecordActivity...)
        on(DoctorInfoActivity.class, "data", doctor);
        // The ChatModel built later for the image screen pairs the picture message with this
        // doctor and the user.
        on(ChatDetailActivity.class, "data", doctor, "whoActivity", "DoctorInfoActivity");
        on(DoctorServiceListActivity.class, "data", doctor, "whoActivity", "DoctorInfoActivity");
        on(TalkDetailActivity.class, "data", doctor);
        // nothing starts it: opened as the chat screen it copies is, with the doctor
        on(TalkDetailHistoryActivity.class, "data", doctor, "whoActivity", "DoctorInfoActivity");
        on(SelectMoneyActivity.class, "doctorid", doctor.getDoctorid());
        on(ImageViewActivity.class, "data", AppConfig.IMAGE_URL + doctor.getHeadimg());
        on(ImageViewChatActivity.class, "data", new ChatModel(picture, doctor, user));
        on(TeachTemplateInfoActivity.class, "data", teaching);
        on(SearchDoctorListActivity.class, "data", hospital);
        on(AssessWebActivity.class, "data", assess);
        on(AssessHistoryActivity.class, "data", assess);
        on(AssessResultWebActivity.class, "data", assessed);
        // paying a doctor (DoctorInfoActivity, PayInfoActivity, ReserveConsult2Activity)
        HashMap<String, String> phone = new HashMap<>(phoneConsult);
        phone.putAll(map("productunit", "元/10分钟", "title", "电话咨询"));
        // PayInfoActivity and ReserveConsult2Activity get the same map with the per-ten-minutes
        // unit and phone title.
        on(PayInfoActivity.class, "doctorinfo", doctor, "data", phone);
        on(ReserveConsult2Activity.class, "doctorinfo", doctor, "data", phone);
        // Text and monthly consults use their own price and product id from the doctor model.
        on(PayTWZXActivity.class, "doctorinfo", doctor, "data", map("doctorname", doctor.getUserrealname(), "orderprice",
                doctor.getTwprice(), "doctorid", doctor.getDoctorid(), "productid", doctor.getTwid(), "productunit", "元/次", "title", "图文咨询"));
        on(PayBYZXActivity.class, "doctorinfo", doctor, "data", map("doctorname", doctor.getUserrealname(), "orderprice",
                doctor.getByprice(), "doctorid", doctor.getDoctorid(), "productid", doctor.getByid(), "productunit", "元/月", "title", "包月咨询"));
        on(ReserveConsultTimeActivity.class, "data", phoneConsult);
        on(InputNumber.class, "data", user.getMobile());
        on(UseZxqActivity.class, "data", noCoupons);
        HashMap<String, String> paid = new HashMap<>(phoneConsult);
        paid.putAll(map("orderdate", TODAY, "tempTime", "09:00-09:10", "phone", user.getMobile()));
        on(PaySuccessActivity.class, "data", paid);
        // knowledge (TaskActivity, KnowledgeActivity, KnowledgeCollectionPatientActivity, DietaryKnowledgeActivity...)
        on(KnowledgeInfoPatientActivity.class, "data", article);
        on(ShareknowledgeDialog.class, "data", article);
        // The collection is searched for a row of type "2" after the letter was collected.
        on(TalkCollectActivity.class, "data", as(KnowledgeModel.class, row(collected, "type", "2")));
        // leaf.get returns a plain Object; on() puts it as a String only if it is one, otherwise
        // as Serializable.
        on(KnowledgeListActivity.class, "data", leaf.get("typecode"), "title", leaf.get("typename"));
        on(KnowledgeTypeListActivity.class, "data", parent.get("typecode"));
        on(SearchKnowledgeActivity.class, "data", "yszs");
        on(NoticeDialog.class, "data", notice);
        on(MessageInfoActivity.class, "data", message);
        // sign-in and account (NewRegistActivity, LoginActivity, ForgetPswd1Activity, SettingActivity...)
        on(HelpActivity.class, "data", LoadingActivity.class.getName());
        on(NewRegistActivity.class, "data", "MyPosintsPatientActivity");
        on(LoginActivity.class, "data", "MyPosintsPatientActivity");
        // The user model goes in as Serializable data, with a password string alongside.
        on(LoginVerificationActivity.class, "data", user, "et_psw", "secret1");
        on(GetCodeActivity.class, "data1", "notsend", "data2", user.getMobile(), "data3", "60", "data4", "MyPosintsPatientActivity");
        on(BaseInfoActivity.class, "data", id);
        on(BindPhone2Activity.class, "phone_number", user.getMobile());
        on(ForgetPswd2Activity.class, "data", map("phone", user.getMobile(), "code", "123456"));
        on(ChangePwdStep2Activity.class, "data1", "notsend", "data2", "", "data3", "60", "data4", "");
        on(ChangePwdStep3Activity.class, "data", map("phone", user.getMobile(), "code", "123456"));
        // The rank status is put as text, so the screen reads it as a String extra.
        on(SettingActivity.class, "data", String.valueOf(user.getRankstatus()));
        on(ChangeTelephoneConsultationActivity.class, "data", "如何赚取积分");
        on(RemarksUtil.class, "remarkActivityTitle", "输入添加药物备注", "remarkAboveTitle", "", "remarkEditHint", "");
        on(CaptureActivity.class, "whoActivity", "WeiceBindActivity");
        // records (HistoryRecordActivity's rows, Record2Activity, CheckReportActivity, HealthInformationActivity...)
        on(HistoryRecordActivity.class, "data", "1");
        on(RecorderBloodTipDialog.class, "data", tip);
        // Each edit screen gets the history row of its kind, converted to the record model; a kind
        // absent from today's history fails at row().
        on(RecordEditActivity.class, "data", as(RecordHistoryNewModel.class, row(history, "recordtype", "1")));
        on(RecordEditRemarksActivity.class, "data", "早餐后");
        on(BloodPressureActivity.class, "data", as(RecordHistoryNewModel.class, row(history, "recordtype", "5")));
        on(ChooseBmiActivity.class, "data", as(RecordHistoryNewModel.class, row(history, "recordtype", "4")));
        on(ChooseCholesterol.class, "data", as(RecordHistoryNewModel.class, row(history, "indicatorsid", "M0000000000004")));
        on(ChooseHigndlActivity.class, "data", as(RecordHistoryNewModel.class, row(history, "indicatorsid", "M0000000000020")));
        on(ChooseTriglycerideActivity.class, "data", as(RecordHistoryNewModel.class, row(history, "indicatorsid", "M0000000000021")));
        on(ChooseLowdlcActivity.class, "data", as(RecordHistoryNewModel.class, row(history, "indicatorsid", "M0000000000022")));
        on(BPRemarkActivity.class, "data", "饭后测量");
        on(MedicalReportActivity.class, "data", as(RecordHistoryNewModel.class, row(history, "recordtype", "9")));
        on(ImageViewActivity2.class, "data", report);
        RecordHistoryNewModel drugRecord = as(RecordHistoryNewModel.class, row(history, "recordtype", "2"));
        // The drug record's acskey is also the recordid that the drug-choice screens below
        // receive.
        on(ChangeDrug2Activity.class, "RecordHistoryNewModel", drugRecord, "data", map("recordid", drugRecord.getAcskey(), "drugtype", "2"));
        // recordid is null here, for adding a drug with no existing record, unlike the change
        // screens that carry the record's id.
        on(AddDrug3Activity.class, "data", map("recordid", null, "drugtype", "1"));
        // nothing starts these two: opened as their sibling AddDrug3Activity is, with the record and drug type
        on(AddDrugActivity.class, "data", map("recordid", null, "drugtype", "1"));
        on(AddDrug2Activity.class, "data", map("recordid", null, "drugtype", "1"));
        on(ChooseDrug2Activity.class, "data", map("recordid", drugRecord.getAcskey(), "drugtype", "2"));
        on(ChooseDrug3Activity.class, "data", map("recordid", drugRecord.getAcskey(), "drugtype", "2"));
        on(DrugAddActivity.class, "data", planRows);
        // An empty string, not an absent extra, for these choice screens.
        on(ChooseQiBingActivity.class, "data", "");
        on(ChooseNowActivity.class, "data", "");
        on(ChooseComplicationActivity.class, "data", "");
        on(ChooseHeBingActivity.class, "data", "");
        on(ChooseGlucometerActivity.class, "data", "");
        on(TreatmentPlanActivity.class, "data", "");
        // diet and sport (SetDietaryTargetActivity, FoodBankActivity, RecommendRecipeActivity, SportActivity...)
        on(ChooseLaborIntensityActivity.class, "data", "");
        on(RecommendRecipeActivity.class, "data", "1600");
        // menuid and agreest come as Objects from the parsed recipe row and are put by their
        // runtime type.
        on(RecommendLunchActivity.class, "cal", "1600", "food_date_type", "1", "menuid", recipes.get(0).get("menuid"),
                "agreest", recipes.get(0).get("agreest"));
        on(FoodListActivity.class, "data", foodType);
        on(SportTargetActivity.class, "data", "30");
        on(UpdateSportTypeActivity.class, "data", exercise);
        // the community (SocialFragment, SocialMeActivity, MyAnnounceActivity, SocialDetailActivity); its
        // screens are reached from its tab, which keeps the topics their rows colour (socialtopiclist)
        Robolectric.buildActivity(SocialActivity.class).setup();
        // This community screen is built here, before the loop in everyScreenOpens opens its
        // sub-screens, and its requests are awaited so that what it stores is in place by then.
        Server.awaitRequests();
        on(SocialDetailActivity.class, "data", post, "whoActivity", "noedit");
        on(ShareSocialInfoDialog.class, "data", post);
        on(SelectPontsActivity.class, "data", post);
        on(ArticleInfoActivity.class, "adurl", feedAd.get("adurl"), "adtitle", feedAd.get("adtitle"));
        // The URL list is copied into an ArrayList so the extra holds that type; the index 0 goes
        // in as an int.
        on(ImagePagerActivity.class, "image_urls", new ArrayList<>(List.of(AppConfig.IMAGE_URL + "/upload/food.png")), "image_index", 0);
        on(ModifyNameActivity.class, "name", "控糖达人");
        on(AnnounceActivity.class, "from", "MyAnnounceActivity");
    }
}
