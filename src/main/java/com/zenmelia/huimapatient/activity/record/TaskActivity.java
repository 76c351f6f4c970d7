/*
 * The patient home screen: it shows the task list, the ad carousel, the four home tiles, two
 * banner images, today's knowledge card and a short knowledge list. getIntentData reads the stored
 * user, logs into the chat SDK and follows a view-intent link. findIds and initViews bind views
 * and send a batch of ProtocolBill requests with this activity as the callback. Every reply comes
 * back through onTaskSuccess, which branches on the request code and fills shared fields (user,
 * glucometer, iconsMap, bannerMap, list_task, knowledgemodel). The click handlers read those
 * fields later, so a tap made before its reply has arrived takes the built-in default path.
 */
package com.zenmelia.huimapatient.activity.record;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.mivarix.library.model.ADModel;
import com.mivarix.library.ui.LoopView;
import com.mivarix.library.ui.PermissionDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.dialog.CommentTipDialog;
import com.zenmelia.huimapatient.activity.dialog.NoticeDialog;
import com.zenmelia.huimapatient.activity.doctor.AssessmentActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorSystemActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorTangActivity;
import com.zenmelia.huimapatient.activity.doctor.SearchDocAndHosActivity;
import com.zenmelia.huimapatient.activity.drug.DrugManagerWayActivity;
import com.zenmelia.huimapatient.activity.drug.DrugVeryDayActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgePatientActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.social.SocialActivity;
import com.zenmelia.huimapatient.activity.sport.SportActivity;
import com.zenmelia.huimapatient.activity.sport.SportsListActivity;
import com.zenmelia.huimapatient.activity.user.DaySignPatientActivity;
import com.zenmelia.huimapatient.activity.user.MessageInfoActivity;
import com.zenmelia.huimapatient.activity.user.MyPosintsPatientActivity;
import com.zenmelia.huimapatient.activity.user.PersonInfoActivity;
import com.zenmelia.huimapatient.activity.user.RecommandAppPatientActivity;
import com.zenmelia.huimapatient.adapter.KnowledgeAdapter;
import com.zenmelia.huimapatient.adapter.TaskListAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.BannerModel;
import com.zenmelia.huimapatient.model.BloodRemindModel;
import com.zenmelia.huimapatient.model.HomeIconModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MessageModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.RecordCompleteModel;
import com.zenmelia.huimapatient.model.TaskModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.VersionModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.widget.CommonMenuBar;
import com.zenmelia.huimapatient.utils.widget.ExpandableHeightListView;
import com.zenmelia.huimapatient.vscale.UserInfo;
import com.zenmelia.huimapatient.weice.WeiceBindActivity;
import com.zenmelia.huimapatient.youzan.YouzanActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class TaskActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    /**
     * Values of the "type" field in the push extras JSON that goToMessage switches on. "2" fetches
     * doctor info, "3" opens DoctorSystemActivity and "5" fetches a single message. The case
     * labels need these to be compile-time constants, so they must stay static final.
     */
    public static final String DoctorMessageType = "2";
    /**
     * Names of the keys that getIntentData and goToMessage read: KEY_EXTRAS from the launching
     * intent, the others from inside the extras JSON object.
     */
    public static final String KEY_Doctor_ID = "doctorid";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_SYSMESSAGE_ID = "sysmessageid";
    public static final String KEY_TYPE = "type";
    public static final String SysteMssageType = "3";
    public static final String TangMssageType = "5";

    /**
     * 记录是否需要保存
     */
    public boolean needSave = false;
    /**
     * Views bound once in findIds. Click listeners are set on most of them there, and all share
     * the single onClick switch.
     */
    private LinearLayout home_diet, home_exercise, ll_point_change, ll_loopiew, home_drug, home_tizhi;
    private TextView tv_left, tv_right, tv_icon4, tv_icon3, tv_icon1, tv_icon2, tv_day_sign, tv_redian, tv_click_tip,
            tv_goto_baike;
    private ImageView mIv_home_sign, im_dot, iv_redian, iv_icon4, iv_icon3, iv_icon1, iv_icon2, iv_mall, iv_medicine,
            iv_dot2, iv_dot3;
    private ListView lv_task_list;// 任务
    private LinearLayout ll_newbanner, ll_jinriredian;// 新版广告
    private LoopView loopView;// 循环广告
    /**
     * Filled by the rq_get_record branch of onTaskSuccess with the record id of the last entry
     * whose indicator id matches the fixed indicator string. It stays null until such a reply
     * arrives.
     */
    private String recordid = null;
    /**
     * Built in findIds and used for the carousel images and the four home tile icons. It is null
     * until findIds has run, so displayImage calls made earlier would get no options.
     */
    public DisplayImageOptions options1;
    /**
     * Carousel callbacks. The loop view reports the tapped position and asks this listener to load
     * each picture, so all image loading goes through imageLoader with options1.
     */
    private LoopView.LoopViewListener mloopViewListener = new LoopView.LoopViewListener() {

        @Override
        public void onImageClick(int position, View view) {
            // The fixed all-eights user id gets the same treatment here as in the task list and
            // the points button: it is sent to registration, and this screen is finished instead
            // of opening the ad.
            if ("888888888888888888888888".equals(user.getUserid())) {
                startActivity(NewRegistActivity.class, "TaskActivity");
                finish();
            } else {
                // The storage check runs unless the device is on API 30 or higher without legacy
                // external storage. For example, on API 29 the inner condition is false, "==
                // false" makes it true, and a missing grant shows the dialog. After asking, the
                // method returns without opening the ad, so the user has to tap again once the
                // permission is granted.
                if ((android.os.Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()) == false &&
                        ActivityCompat.checkSelfPermission(TaskActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(TaskActivity.this, "权限", "需要使用储存权限显示图片",
                            "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The completion callback is empty. The grant result changes
                                    // nothing here, and the next tap re-checks the permission.
                                    PermissionDialog.show(TaskActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】", new PermissionDialog.PermissionComplete() {
                                        @Override
                                        public void onRequestComplete(boolean isGranted) {

                                        }
                                    });
                                }
                            }).show();
                    return;
                }
                // The position indexes adModelsLocal, which showLoopView fills in the same order
                // as the picture list handed to the loop view. The two lists must stay parallel,
                // or taps would open the wrong ad.
                ClickImage(adModelsLocal.get(position));
            }
        }

        @Override
        public void displayImage(String url, ImageView iv_url) {
            imageLoader.displayImage(url, iv_url, options1);
        }
    };
    // 首页图标Url
    private Map<Integer, String> mIconUrls = new HashMap<>();
    // 首页图标Title
    private Map<Integer, String> mIconTitles = new HashMap<>();
    // 首页图标实体类
    private Map<Integer, HomeIconModel.Icons> iconsMap = new HashMap<>();
    // 首页广告位实体类
    private Map<Integer, BannerModel> bannerMap = new HashMap<>();
    /**
     * Recreated every time the task list is refreshed, rather than notified in place. itemclick is
     * called after each swap.
     */
    private TaskListAdapter task_adapter;
    /**
     * Set in getIntentData only when a stored user id exists, then replaced by the
     * rq_get_task_list and rq_getuserinfo replies. Many click paths call user.getUserid() without
     * a null check, so they depend on a stored user.
     */
    private UserModel user;
    /**
     * Backing list for task_adapter. The item-click listener reads it by index at click time, so
     * its order must match what the adapter shows.
     */
    private ArrayList<TaskModel> list_task;
    private ArrayList<TaskModel> list_temp;
    private ExpandableHeightListView lv_redian_more3_list;
    /**
     * Set from the command of the rq_get_code_mapping reply. "0" routes recording taps to
     * RecordActivity. Any other value, including null before the reply, routes them to
     * WeiceBindActivity.
     */
    private String glucometer;// 是否可以录入血糖数据
    private RelativeLayout ll_redian_top;
    /**
     * Filled only when iv_mall is tapped. It is rebuilt on every tap from a default address or the
     * mall banner's page.
     */
    private String mallurl;// 商城跳转地址
    /**
     * 最后获取更新信息的版本号
     */
    private String LocalUpdateVersion;
    /**
     * Starts as an empty model in initViews and is replaced by the RQ_JINRIREDIAN reply, which can
     * be null. ll_redian_top opens it, and on first open it rewrites its descr and title.
     */
    private KnowledgeModel knowledgemodel;
    private Handler handler = new Handler();
    /**
     * Counter that is only changed on the main thread, because the timer task posts its increment
     * through handler rather than changing it on the timer thread.
     */
    int flg = 0;
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    flg++;
                }
            });
        }
    };
    /**
     * Timer for the task above. The blood-sugar reminder branch only starts the dot animation
     * while this is still null.
     */
    Timer timer;
    /**
     * Backs the short knowledge list. The rq_getKnowledgeList branch fills it with at most three
     * entries. The item-click listener indexes it directly, so positions must match the adapter.
     */
    private ArrayList<KnowledgeModel> more3_list_data;
    private KnowledgeAdapter adapter_data;

    /**
     * Static handle to the live home screen for other classes, set in onCreate. getInstance
     * returns null before the first onCreate and after this instance is destroyed.
     */
    private static TaskActivity instance;
    /**
     * Launcher badge count shared across all instances. onCreate resets it to zero, and showBadge
     * adds one per call.
     */
    private static int badgeCount = 0;
    /**
     * Application context saved in onCreate so that the static showBadge can update the badge
     * without holding an activity. It is null until the first onCreate.
     */
    private static Context appContext;

    public static TaskActivity getInstance() {
        return instance;
    }

    /**
     * Static flag. Any tap handled by onClick sets it to true, and the next rq_get_task_list reply
     * uses it up, so the comment prompt can appear at most once per tap.
     */
    private static boolean canshowCommentstip;

    /**
     * Passes the layout to the base class. On API 24 and above it installs a VM policy built with
     * no detections, so the VM reports no violations from then on. This happens at construction,
     * before onCreate.
     */
    public TaskActivity() {
        super(R.layout.act_task);
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    /**
     * Ads that have a picture, in carousel order. It is null until the first rq_get_ad_adlist
     * reply reaches showLoopView.
     */
    private ArrayList<ADModel> adModelsLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records this activity as the current instance and keeps the application context for
        // showBadge.
        instance = this;
        appContext = getApplicationContext();
        // Opening the home screen clears both the stored count and the launcher badge, so later
        // showBadge calls count up from one.
        TaskActivity.badgeCount = 0;
        ShortcutBadger.applyCount(this, 0);
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points here. A newer instance may already have
        // replaced it, and clearing unconditionally would drop that one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Increments the shared count and pushes it to the launcher. Because it uses appContext, it
     * can be called statically from elsewhere while no activity is passed in.
     */
    public static void showBadge() {
        TaskActivity.badgeCount++;
        ShortcutBadger.applyCount(appContext, TaskActivity.badgeCount);
    }

    /**
     * Returns the stored user's id with surrounding spaces removed. If no user is stored, or the
     * id is empty, it starts NewRegistActivity and returns "", so callers must treat the empty
     * string as "no user".
     */
    public String getUserId_2() {
        UserModel muser = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        if (null == muser) {
            startActivity(NewRegistActivity.class);
            return "";
        }
        if (TextUtils.isEmpty(muser.getUserid())) {
            startActivity(NewRegistActivity.class);
            return "";
        }
        return muser.getUserid().trim();
    }

    @Override
    public void getIntentData() {
        // The chat login, the user field and the pending push navigation all depend on this id.
        // With an empty id, user stays null.
        String patientid = getUserId_2();
        final String extras = getIntent().getStringExtra(KEY_EXTRAS);
        if (!TextUtils.isEmpty(patientid)) {
            // Logs into the chat SDK with the stored patient id and a fixed password string.
            // Failure and progress are ignored, so the screen continues without chat.
            EMChatManager.getInstance().login(patientid, "EASEMOB_PASSWORD_PLACEHOLDER", new EMCallBack() {

                @Override
                public void onSuccess() {
                    // The SDK calls onSuccess off the main thread, so group loading and any
                    // navigation are moved onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        public void run() {
                            // Groups and conversations are loaded before goToMessage so that the
                            // chat screen it may open can find them. goToMessage only runs when
                            // the launching intent carried extras.
                            EMGroupManager.getInstance().loadAllGroups();
                            //初始化所有的会话
                            EMChatManager.getInstance().loadAllConversations();
                            // 跳转到具体的消息界面
                            if (!TextUtils.isEmpty(extras)) {
                                goToMessage(extras, "0", patientid);
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                }
            });

            // Lets the chat SDK log in again automatically on later starts. user is read from the
            // stored profile here only when a patient id exists.
            EMChat.getInstance().setAutoLogin(true);
            user = getNowUser();
        }

        // Handles view-intent links. The "page" query parameter is loaded as a fully qualified
        // class name and started with "param" as its extra. If the class is missing, or the start
        // throws, the exception is caught and a "page does not exist" toast is shown.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String page = uri.getQueryParameter("page");
                String param = uri.getQueryParameter("param");
                if (page != null) {
                    try {
                        Class<?> clazz = getClassLoader().loadClass(page);
                        startActivity(clazz, param);
                    } catch (Exception e) {
                        showToast("页面不存在");
                    }
                }
            }
        }
    }

    /**
     * Reads "type" from the extras JSON, falling back to defaultType. Both malformed JSON and a
     * missing key throw JSONException, which keeps the fallback. For example,
     * {"type":"2","doctorid":"d1"} calls getDoctorInfo with "d1", and the rq_get_doctor_info reply
     * then opens ChatDetailActivity. With the "0" default, nothing happens.
     */
    private void goToMessage(String extrasobj, String defaultType, String patientId) {
        String extras = defaultType;
        try {
            JSONObject obj = new JSONObject(extrasobj);
            if (obj.length() > 0)
                extras = obj.get(KEY_TYPE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String messageid = "";
        // An explicit "type" of null or an empty string stops here, before the switch.
        if (extras == null || extras.isEmpty()) {
            return;
        }
        switch (extras) {

            // The extras string is parsed again in each branch to read that branch's key. If the
            // key is absent, messageid stays "" and the request is still sent with an empty id.
            case DoctorMessageType:
                try {
                    JSONObject obj = new JSONObject(extrasobj);
                    if (obj.length() > 0)
                        messageid = obj.get(KEY_Doctor_ID).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply comes back to onTaskSuccess, whose rq_get_doctor_info branch opens the
                // chat detail screen with the returned doctor.
                ProtocolBill.getInstance().getDoctorInfo(this, this, patientId, messageid);
                break;
            case SysteMssageType:
                startActivity(DoctorSystemActivity.class);
                break;
            case TangMssageType:
                try {
                    JSONObject obj = new JSONObject(extrasobj);
                    if (obj.length() > 0)
                        messageid = obj.get(KEY_SYSMESSAGE_ID).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is handled by the rq_getmessage branch of onTaskSuccess, which opens
                // MessageInfoActivity when the result is non-null.
                ProtocolBill.getInstance().getMessageInfo(this, this, patientId, messageid);
                break;

            default:
                break;
        }
    }

    @Override
    public void findIds() {
        // Creates the bottom menu bar with index 1 selected. The rq_gethomeicon branch may later
        // redraw it with server icons.
        menubar = new CommonMenuBar(this, 1);

        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        im_dot = (ImageView) findViewById(R.id.im_dot);
        tv_day_sign = (TextView) findViewById(R.id.tv_day_sign);
        lv_task_list = (ListView) findViewById(R.id.lv_task_list);

        ll_point_change = (LinearLayout) findViewById(R.id.ll_point_change);
        ll_point_change.setOnClickListener(this);

        home_diet = (LinearLayout) findViewById(R.id.home_diet);
        ll_loopiew = (LinearLayout) findViewById(R.id.ll_loopiew);
        loopView = (LoopView) findViewById(R.id.loopView);

        mIv_home_sign = (ImageView) findViewById(R.id.iv_home_sign);
        mIv_home_sign.setOnClickListener(this);
        //运动
        home_exercise = (LinearLayout) findViewById(R.id.home_exercise);
        home_drug = (LinearLayout) findViewById(R.id.home_drug);

        home_tizhi = (LinearLayout) findViewById(R.id.home_tizhi);


        home_diet.setOnClickListener(this);
        home_exercise.setOnClickListener(this);
        home_drug.setOnClickListener(this);
        home_tizhi.setOnClickListener(this);
        iv_icon1 = (ImageView) findViewById(R.id.iv_icon1);
        iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
        iv_icon3 = (ImageView) findViewById(R.id.iv_icon3);
        iv_icon4 = (ImageView) findViewById(R.id.iv_icon4);
        tv_icon1 = (TextView) findViewById(R.id.tv_icon1);
        tv_icon2 = (TextView) findViewById(R.id.tv_icon2);
        tv_icon3 = (TextView) findViewById(R.id.tv_icon3);
        tv_icon4 = (TextView) findViewById(R.id.tv_icon4);
        im_dot = (ImageView) findViewById(R.id.im_dot);
        iv_dot2 = (ImageView) findViewById(R.id.iv_dot2);
        iv_dot3 = (ImageView) findViewById(R.id.iv_dot3);
        // 广告位
        ll_newbanner = (LinearLayout) findViewById(R.id.ll_newbanner);
        iv_mall = (ImageView) findViewById(R.id.iv_mall);
        iv_medicine = (ImageView) findViewById(R.id.iv_medicine);
        // The banner row stays hidden until the rq_getbannerlist reply has arrived, whatever that
        // reply contains.
        ll_newbanner.setVisibility(View.GONE);
        tv_redian = (TextView) findViewById(R.id.tv_redian);
        iv_redian = (ImageView) findViewById(R.id.iv_redian);
        ll_jinriredian = (LinearLayout) findViewById(R.id.ll_jinriredian);
        ll_jinriredian.setOnClickListener(this);
        tv_goto_baike = (TextView) findViewById(R.id.tv_goto_baike);
        tv_goto_baike.setOnClickListener(this);
        ll_redian_top = (RelativeLayout) findViewById(R.id.ll_redian_top);
        ll_redian_top.setOnClickListener(this);

        iv_mall.setOnClickListener(this);
        iv_medicine.setOnClickListener(this);

        // Caches in memory and on disk, clears the view before each load so a recycled view does
        // not show an old picture, decodes at RGB_565 (2 bytes per pixel instead of 4), and rounds
        // corners with radius 0, which leaves them square.
        options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(0))
                .build();// 构建完成

        lv_redian_more3_list = (ExpandableHeightListView) findViewById(R.id.lv_redian_more3_list);
        lv_redian_more3_list.setAdapter(adapter_data);
        //知识list
        more3_list_data = new ArrayList<KnowledgeModel>();

        // The list must exist before the adapter is built around it. The rq_getKnowledgeList
        // branch later clears and refills this same list and notifies the adapter.
        adapter_data = new KnowledgeAdapter(this, more3_list_data, R.drawable.default_knowledge);
        lv_redian_more3_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                                    int paramInt, long paramLong) {
                // The tapped position indexes more3_list_data directly, which is valid because the
                // list view has no header rows.
                Intent intent = new Intent(TaskActivity.this, KnowledgeInfoPatientActivity.class);
                intent.putExtra("data", (Serializable) more3_list_data.get(paramInt));
                intent.putExtra("title", "疾病知识");
                TaskActivity.this.startActivity(intent);
            }
        });
        lv_redian_more3_list.setAdapter(adapter_data);
        // These requests are sent together and not chained. Replies can arrive in any order, and
        // each one is handled by its own branch in onTaskSuccess.
        ProtocolBill.getInstance().getCodeMapping(this, this);
        //广告
        ProtocolBill.getInstance().getAdAdlist(this, this);
        ProtocolBill.getInstance().getHomeIcon(this, this);
        ProtocolBill.getInstance().getbloodsugarremind(this, this);
        ProtocolBill.getInstance().getBannerlist(this, this);
        ProtocolBill.getInstance().getnotice(this, this);
        ProtocolBill.getInstance().getJinriredian(this, this);
        ProtocolBill.getInstance().getUserExtensionInfo(this, this);

        // The knowledge list request with "JRTT" and page "1" needs a user id, so it is skipped
        // when no user is stored.
        if (user != null) {
            ProtocolBill.getInstance().getKnowledgeList(TaskActivity.this, this, "JRTT", "1", user.getUserid());
        }
        // Profile refresh is skipped both without a user and for the fixed all-eights id.
        if (user != null && !"888888888888888888888888".equals(user.getUserid())) {
            ProtocolBill.getInstance().getUserInfo(this, this, user.getUserid());
        }
        // Resets the stored remark text to empty each time the home views are bound.
        SPUtil.saveString("key_add_record_remarks", "");

    }

    @Override
    public void initViews() {
        knowledgemodel = new KnowledgeModel();
        // The last update version is kept here so the update dialogs can write it back when
        // tapped.
        LocalUpdateVersion = SPUtil.getString("key_last_update_version");
        list_task = new ArrayList<TaskModel>();
        im_dot.setOnClickListener(this);
        tv_day_sign.setOnClickListener(this);

        // The flag is cleared before the check is sent, so the version check runs at most once
        // each time the flag is set to true.
        if (true == SPUtil.getBoolean("key_show_version_is_first")) {
            SPUtil.saveboolean("key_show_version_is_first", false);
            // 检测更新
            ProtocolBill.getInstance().getCheckVersion(this, this, showVersionCode(this));
        }
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // The alpha byte of #00000000 is zero, so the title bar is fully transparent and the top
        // background image shows through.
        rl_title.setBackgroundColor(Color.parseColor("#00000000"));
        // The fixed all-eights id gets two local tasks instead of the server list, and itemclick
        // relies on their order. Index 0 opens registration, and any other index opens the doctor
        // and hospital search.
        if (user != null && "888888888888888888888888".equals(user.getUserid())) {
            //注册成为大糖医用户
            TaskModel taskmodel = new TaskModel();
            taskmodel.setTaskimgurl("https://cdn.example/img%2Fic_patient_register.png");
            taskmodel.setTaskname("注册成为大糖医用户");
            taskmodel.setContent("注册后可以问医生，赚好礼哦");
            taskmodel.setPoints("50");
            taskmodel.setFinishedTimes("0");
            taskmodel.setTimes("1");
            list_task.add(taskmodel);
            //添加一个专属医生
            TaskModel taskmodel2 = new TaskModel();
            taskmodel2.setTaskimgurl("https://cdn.example/img/ic_home_doctor3x.png");
            taskmodel2.setTaskname("添加一位专属医生");
            taskmodel2.setContent("随时随地咨询全国名医");
            taskmodel2.setPoints("10");
            taskmodel2.setFinishedTimes("0");
            taskmodel2.setTimes("1");
            list_task.add(taskmodel2);
            // 任务列表
            task_adapter = new TaskListAdapter(this, list_task);
            lv_task_list.setAdapter(task_adapter);
            itemclick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Real users see the cached TaskModel rows from the local table at once, while gettasklist
        // fetches a fresh list whose reply overwrites both the list and the table.
        if (user != null && !"888888888888888888888888".equals(user.getUserid())) {
            List<TaskModel> list = TaskModel.listAll(TaskModel.class);
            ProtocolBill.getInstance().gettasklist(this, this);
            // The list is cleared even when the cache is empty. In that case the adapter is not
            // replaced, so the old adapter keeps pointing at the emptied list.
            list_task.clear();
            if (list != null && list.size() != 0) {
                list_task.addAll(list);
                // 任务列表
                task_adapter = new TaskListAdapter(this, list_task);
                lv_task_list.setAdapter(task_adapter);
                itemclick();
            }
        }
        im_dot.setFocusable(true);
        im_dot.setFocusableInTouchMode(true);
        im_dot.requestFocus();
    }

    /**
     * Only reads the preference. It stays true until some other code stores a value under this
     * key.
     */
    public boolean isNewMarkFirst() {
        if (TextUtils.isEmpty(SPUtil.getString("key_new_mark_food_is_first")))
            return true;
        return false;
    }

    /**
     * Stores "YES" on the first call, so it returns true exactly once and false afterwards.
     */
    public boolean isHomeGuideFirst() {
        if (TextUtils.isEmpty(SPUtil.getString("key_new_mark_vscale_is_first"))) {
            SPUtil.saveString("key_new_mark_vscale_is_first", "YES");
            return true;
        }
        return false;
    }

    private void itemclick() {
        // Registered again each time the adapter is replaced. The listener reads list_task and
        // user when tapped, not when registered.
        lv_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {
                if ("888888888888888888888888".equals(user.getUserid())) {
                    if (index == 0) {
                        startActivity(NewRegistActivity.class, "TaskActivity");
                        finish();
                    } else {
                        startActivity(SearchDocAndHosActivity.class);
                    }
                } else {
                    // A task with a pagename is routed by that name. Otherwise it is routed by its
                    // acskey. Any other pagename is used as an intent action.
                    if (!TextUtils.isEmpty(list_task.get(index).pagename)) {
                        String pagename = list_task.get(index).pagename;
                        if ("KnowledgeInfoPatientActivity".equals(pagename)) {
                            ProtocolBill.getInstance().getKnowledgeInfo(TaskActivity.this, TaskActivity.this, list_task.get(index).getKnowledgeid(), user.getUserid());
                        } else if ("SportActivity".equals(pagename)) {
                            Intent intent = new Intent(TaskActivity.this, SportActivity.class);
                            // 注意本行的FLAG设置
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                        } else if ("RecommendRecipeActivity".equals(pagename)) {
                            // The reply is handled by the rq_get_strength_calorie branch. It opens
                            // recommended recipes when a calorie target is set, and otherwise
                            // offers a dialog that leads to target setup.
                            ProtocolBill.getInstance().getstrengthcalorie(TaskActivity.this, TaskActivity.this, getNowUser().getUserid());
                        } else if ("Knowledge2PatientActivity".equals(pagename)) {
                            startActivity(KnowledgePatientActivity.class);
                        } else if ("SocialActivity".equals(pagename)) {
                            Intent intent = new Intent(TaskActivity.this, SocialActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(pagename);
                            startActivity(intent);
                        }
                    } else {
                        // Each known key opens one fixed screen. A key not listed falls to the
                        // default case and the tap does nothing.
                        switch (list_task.get(index).getAcskey()) {
                            case "55da7f190fa64d86e0f51071":
                                startActivity(PersonInfoActivity.class);
                                break;
                            case "5599d96c0fa69ef37d82744a":
                                startActivity(DaySignPatientActivity.class);
                                break;
                            case "5601037a0fa66e52dbf75214":
                                startActivity(SetDietaryTargetActivity.class);
                                break;
                            case "5599de510fa6de515b6da4c3":
                                // Same routing as the recording dot in onClick: "0" opens manual
                                // recording, and any other value, including null, opens device
                                // binding.
                                if ("0".equals(glucometer)) {
                                    startActivity(RecordActivity.class);
                                } else {
                                    startActivity(WeiceBindActivity.class);
                                }
                                break;
                            case "5599de630fa6d4636e06fd61":
                            case "5599de7d0fa66053729b7dd0":
                                // Both keys fetch the task's knowledge article. The
                                // rq_getKnowledgeInfo reply opens it.
                                ProtocolBill.getInstance().getKnowledgeInfo(TaskActivity.this, TaskActivity.this, list_task.get(index).getKnowledgeid(), user.getUserid());
                                break;
                            case "5599de750fa67a384064a978":
                                startActivity(DrugManagerWayActivity.class);
                                break;
                            case "5599dde70fa6bfc36648832f":
                                startActivity(HealthInformationActivity.class);
                                break;
                            case "5599e1bd0fa6546e249463c5":
                                startActivity(DoctorTangActivity.class);
                                break;
                            case "55da7c5e0fa6723ead7f2668":
                                Intent intent = new Intent(TaskActivity.this, SportActivity.class);
                                // 注意本行的FLAG设置
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                startActivity(intent);
                                break;
                            case "563ac7f40fa6b3d860cc2da4":
                                startActivity(SportActivity.class);
                                break;
                            case "563ac8530fa6b3d860cc2da6":
                                startActivity(SportsListActivity.class);
                                break;
                            case "56cc2d0ea547443647df7d22":
                                startActivity(DrugVeryDayActivity.class);
                                break;
                            case "5599dc980fa6ab70d79b53b8":
                                startActivity(SearchDocAndHosActivity.class);
                                break;
                            case "5599de6d0fa6148d4812bc04":
                                startActivity(HbA1cActivity.class);
                                break;
                            case "5599e1930fa647b54a1ca6c3":
                                startActivity(BloodFatActivity.class);
                                break;
                            case "5599e1d30fa65a47a7eb1edb":
                                startActivity(ChooseBmiActivity.class);
                                break;
                            case "5599e1e70fa68e5d86efee31":
                            case "563ac9bf0fa6b3d860cc2da8":
                                startActivity(KnowledgePatientActivity.class);
                                break;
                            case "5599e1f30fa6007a0cfd4b1e":
                                startActivity(RecommandAppPatientActivity.class);
                                break;
                            case "5599de870fa68ea56e513214":
                                startActivity(BloodPressureActivity.class);
                                break;
                            case "560104dd0fa62425fe0ca9ce":
                                ProtocolBill.getInstance().getstrengthcalorie(TaskActivity.this, TaskActivity.this, getNowUser().getUserid());
                                break;
                            case "563ac79d0fa6b3d860cc2da2":
                                startActivity(DoctorActivity.class);
                                break;
                            case "566e72aeb23d19bc2451562e":
                            case "566e7215b23d19bc2451562c":
                                // 风险评估
                                startActivity(AssessmentActivity.class);
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Keeps only ads with a picture URL and fills adModelsLocal in step with picList. For example,
     * with three ads where the middle one has an empty URL, two pictures are shown, and tapping
     * position 1 opens the third ad. With no pictures, the carousel row is hidden.
     */
    private void showLoopView(ArrayList<ADModel> arrayList) {
        ArrayList<String> picList = new ArrayList<>();
        adModelsLocal = new ArrayList<>();
        for (ADModel adModel : arrayList) {
            if (!TextUtils.isEmpty(adModel.getBpicurl())) {
                picList.add(adModel.getBpicurl());
                adModelsLocal.add(adModel);
            }
        }
        if (picList.size() > 0) {
            ll_loopiew.setVisibility(View.VISIBLE);
            loopView.setImages(picList, mloopViewListener);
        } else {
            ll_loopiew.setVisibility(View.GONE);
        }

    }

    private void ClickImage(ADModel adModel) {
        // Any page address containing "youzan.com" opens YouzanActivity first, whatever the ad
        // type.
        if (adModel.getAdpage() != null && adModel.getAdpage().contains("youzan.com")) {//如果是有赞
            Intent intent = new Intent(this, YouzanActivity.class);
            intent.putExtra("url", adModel.getAdpage().trim());
            startActivity(intent);
            return;
        }

        // Type "1" opens the ad, "2" fetches a knowledge article, "9" opens YouzanActivity, and
        // "10" hands the page URI to any view handler. Other types do nothing.
        if (adModel.getAdtype().equals("1")) {// 广告
            ClickAD(adModel);
        } else if (adModel.getAdtype().equals("2")) {// 知识
            ClickKnowledge(adModel);
        } else if (adModel.getAdtype().equals("9")) {
            Intent intent = new Intent(this, YouzanActivity.class);
            intent.putExtra("url", adModel.getAdpage().trim());
            startActivity(intent);
        } else if (adModel.getAdtype().equals("10")) {//跳转到native
            if (!TextUtils.isEmpty(adModel.getAdpage())) {
                Uri uri = Uri.parse(adModel.getAdpage());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }

        }
    }

    private void ClickAD(ADModel adModel) {
        // Pages whose address contains "opensysbrowser=t" go to an external viewer through a view
        // intent. Others open in ADActivity with the whole model.
        if (adModel.getAdpage().contains("opensysbrowser=t")) {//如果是opensysbrowser=t 在浏览器中打开
            Uri uri = Uri.parse(adModel.getAdpage());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } else {
            startActivity(ADActivity.class, adModel);
        }
    }

    private void ClickKnowledge(ADModel adModel) {
        // Without a knowledge id no request is sent. Otherwise the rq_getKnowledgeInfo reply opens
        // the article.
        if (!TextUtils.isEmpty(adModel.getKnowledgeid())) {
            ProtocolBill.getInstance().getKnowledgeInfo(this, this, adModel.getKnowledgeid(), user.getUserid());
        }
    }

    @Override
    public void onClick(View v) {
        // 允许任务列表刷新后显示评论提示
        canshowCommentstip = true;
        switch (v.getId()) {
            case R.id.tv_left:
                MobclickAgent.onEvent(this, "v1_Report");
                skip2Login("TaskActivity", "AnalysisReportActivity", false);
                break;
            case R.id.tv_right:
                MobclickAgent.onEvent(this, "v1_Profile");
                skip2Login("TaskActivity", "CompleteRecordActivity", false);
                break;

            case R.id.home_diet:
                // Tiles 0 to 3 read the server icon with the same orderby. When customaction1
                // accepts it, the icon's adtype, adpage, messageid, pagename and name go to
                // handle. Otherwise the built-in screen opens, which is also what happens before
                // the home icons have arrived.
                HomeIconModel.Icons iconDiet = iconsMap.get(new Integer(0));
                if (customaction1(iconDiet)) {
                    handle(iconDiet.adtype, iconDiet.adpage, iconDiet.messageid, iconDiet.pagename, iconDiet.name);
                } else {
                    startActivity(DietaryActivity.class);
                }

                break;
            case R.id.home_exercise:
                HomeIconModel.Icons iconSport = iconsMap.get(new Integer(1));
                if (customaction1(iconSport)) {
                    handle(iconSport.adtype, iconSport.adpage, iconSport.messageid, iconSport.pagename, iconSport.name);
                } else {
                    startActivity(SportActivity.class);
                }
                break;
            case R.id.home_drug:
                HomeIconModel.Icons iconDrug = iconsMap.get(new Integer(2));
                if (customaction1(iconDrug)) {
                    handle(iconDrug.adtype, iconDrug.adpage, iconDrug.messageid, iconDrug.pagename, iconDrug.name);
                } else {
                    skip2Login("TaskActivity", "DrugVeryDayActivity", false);
                }

                break;
            case R.id.iv_home_sign:
            case R.id.tv_day_sign:
                skip2Login("TaskActivity", "DaySignPatientActivity", false);
                break;
            case R.id.home_tizhi:
                HomeIconModel.Icons iconVscale = iconsMap.get(new Integer(3));
                if (customaction1(iconVscale)) {
                    handle(iconVscale.adtype, iconVscale.adpage, iconVscale.messageid, iconVscale.pagename, iconVscale.name);
                } else {
                    skip2Login("TaskActivity", "DeviceControlActivity", false);
                }
                break;
            case R.id.im_dot:
                if ("0".equals(glucometer)) {
                    skip2Login("TaskActivity", "RecordActivity", false);
                } else {
                    skip2Login("TaskActivity", "WeiceBindActivity", false);
                }
                MobclickAgent.onEvent(this, "v1_Record");
                break;
            case R.id.ll_point_change:
                // Unlike the other tiles, this calls user.getUserid() directly, so it needs a user
                // to have been set.
                if ("888888888888888888888888".equals(user.getUserid())) {
                    startActivity(NewRegistActivity.class, "TaskActivity");
                    finish();
                } else {
                    startActivity(MyPosintsPatientActivity.class);
                }
                break;
            case R.id.iv_mall:
                // When customaction rejects the banner, the default mall address is replaced by
                // the banner's page whenever a banner exists, even if that page is null. The
                // null-or-empty check then skips the launch. Without a banner, the default address
                // is used.
                BannerModel banner = bannerMap.get(new Integer(0));
                if (customaction(banner)) {
                    handle(banner.adtype, banner.getAdpage(), banner.messageid, banner.pagename, "");
                } else {
                    mallurl = "https://h5.youzan.com/v2/showcase/homepage?alias=ck0vocyu";
                    if (null != banner) {
                        mallurl = banner.getAdpage();
                    }
                    if (null != mallurl && mallurl.length() > 0) {
                        Intent intent = new Intent(this, YouzanActivity.class);
                        intent.putExtra("url", mallurl);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_medicine:
                BannerModel banner2 = bannerMap.get(new Integer(1));
                if (customaction(banner2)) {
                    handle(banner2.adtype, banner2.getAdpage(), banner2.messageid, banner2.pagename, "");
                } else {
                    // The patient id is appended to the end of the configured base address. For
                    // example, a base ending in "id=" with user "u1" opens "…id=u1".
                    String url = AppConfig.YIYAOWANG_URL;
                    String patientid = user.getUserid();
                    String dstr = url + patientid;
                    startActivity(TitleWebActivity.class, dstr);
                }
                break;
            // 医学百科
            case R.id.ll_jinriredian:
            case R.id.tv_goto_baike:
                startActivity(KnowledgePatientActivity.class);
                break;
            // 每日知识详情
            case R.id.ll_redian_top:
                // If the model has no descr, its title is moved into descr and replaced with a
                // fixed app title. This changes the shared model, so later taps find descr set and
                // leave it alone. Nothing opens when the last reply was null.
                if (null != knowledgemodel) {
                    if (knowledgemodel.getDescr() == null) {
                        knowledgemodel.setDescr(knowledgemodel.getTitle());
                        knowledgemodel.setTitle("大糖医");
                    }

                    startActivity(KnowledgeInfoPatientActivity.class, knowledgemodel);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns true only when the banner exists and its adtype, after trimming, is non-null and not
     * "0". For example, "3" gives true, while " 0 " and null give false, which sends onClick to
     * its default behaviour.
     */
    private boolean customaction(BannerModel banner2) {
        if (banner2 != null) {
            if (banner2.adtype != null && !"0".equals(banner2.adtype.trim())) {
                return true;
            } else {
                return false;

            }
        } else {
            return false;
        }

    }

    /**
     * Same rule as customaction, for home icons: a non-null adtype other than "0" after trimming
     * means the server action is used.
     */
    private boolean customaction1(HomeIconModel.Icons iconSport) {
        if (iconSport != null) {
            if (iconSport.adtype != null && !"0".equals(iconSport.adtype.trim())) {
                return true;
            } else {
                return false;

            }
        } else {
            return false;
        }

    }

    @Override
    public void initTitle(int titleId) {
        super.initTitle(titleId);
    }

    @Override
    public void onTaskSuccess(BaseModel basemodel) {
        // Single dispatcher for every reply, chosen by request code. Any exception, such as a
        // failed cast or a null result, is caught at the end. The rest of that branch is then
        // skipped and nothing is shown to the user.
        try {
            if (basemodel.getRequest_code().equals("rq_get_code_mapping")) {// 血糖仪
                // The command becomes the glucometer switch. The result list is also cached in
                // preferences under the request code for use elsewhere.
                glucometer = basemodel.getCommand();
                if (basemodel.getResult() != null) {
                    SPUtil.saveObjectToShare("rq_get_code_mapping", (ArrayList) basemodel.getResult());
                }
            } else if (basemodel.getRequest_code().equals("rq_getKnowledgeInfo")) {
                if (basemodel.getResult() != null) {
                    startActivity(KnowledgeInfoPatientActivity.class, (KnowledgeModel) basemodel.getResult());
                }
            } else if (basemodel.getRequest_code().equals("rq_getmessage")) {
                if (basemodel.getResult() != null) {
                    startActivity(MessageInfoActivity.class, (MessageModel) basemodel.getResult());
                }
            } else if (basemodel.getRequest_code().equals("rq_get_doctor_info")) {
                // This branch has no null check. A null doctor is passed on to the chat screen as
                // it is.
                startActivity(ChatDetailActivity.class, (MyDoctorModel) basemodel.getResult());
            } else if (basemodel.getRequest_code().equals("rq_get_task_list")) {
                @SuppressWarnings("unchecked")
                ArrayList<TaskModel> list = (ArrayList<TaskModel>) basemodel.getResult();
                // The list is cleared before the new entries are added. An empty or null reply
                // therefore leaves the task list empty but keeps the previous adapter.
                list_task.clear();
                if (list != null && list.size() != 0) {
                    list_task.addAll(list);
                    // 任务列表
                    task_adapter = new TaskListAdapter(this, list_task);
                    lv_task_list.setAdapter(task_adapter);
                    itemclick();
                    task_adapter.notifyDataSetChanged();
                }
                // The local table is wiped and refilled from this reply, so the next onResume
                // shows these tasks immediately from the cache.
                TaskModel.deleteAll(TaskModel.class);
                TaskModel.saveInTx(list);
                user = getNowUser();

                // 如果也可以显示评论提示了，则显示
                if (canshowCommentstip && "1".equals(user.getEvaluate())) {
                    canshowCommentstip = false;
                    user.setEvaluate("0");
                    SPUtil.saveObjectToShare("key_userinfo", user);

                    startActivity(CommentTipDialog.class);
                }
            } else if (basemodel.getRequest_code().equals("rq_getuserinfo")) {
                // A null result sets user to null without touching preferences. Later click paths
                // that dereference user would then fail.
                user = (UserModel) basemodel.getResult();
                if (user != null) {
                    SPUtil.saveObjectToShare("key_userinfo", user);
                }
            } else if (basemodel.getRequest_code().equals("rq_get_record")) {
                @SuppressWarnings("unchecked")
                ArrayList<RecordCompleteModel> recordlist = (ArrayList<RecordCompleteModel>) basemodel.getResult();
                if (recordlist != null && recordlist.size() != 0) {
                    // Every record is scanned, so with several matching indicator ids the last one
                    // wins.
                    for (int i = 0; i < recordlist.size(); i++) {
                        if ("M0000000000001".equals(recordlist.get(i).getIndicatorsid())) {
                            recordid = recordlist.get(i).getRecordid();
                        }
                    }
                }

            } else if (basemodel.getRequest_code().equals("rq_get_strength_calorie")) {//推荐食谱
                Map<String, String> recully = (Map<String, String>) basemodel.getResult();
                // A missing "strengcalorie" key throws inside the catch, so neither the recipe
                // screen nor the dialog appears.
                if (!recully.get("strengcalorie").isEmpty()) {
                    startActivity(RecommendRecipeActivity.class, recully.get("strengcalorie"));
                } else {
                    //跳转去设置目标
                    DialogUtil.getAlertDialog(this, "立即设置每日饮食目标，获得系统智能推荐菜谱!", "立即设置", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TaskActivity.this.startActivity(SetDietaryTargetActivity.class);
                        }
                    }).show();
                }

            } else if (basemodel.getRequest_code().equals("rq_getbannerlist")) {
                ArrayList<BannerModel> listbanner = (ArrayList<BannerModel>) basemodel.getResult();
                // Replies with fewer than two banners map nothing. The banner row is still made
                // visible afterwards, showing whatever images it had before.
                if (listbanner != null && listbanner.size() >= 2) {
                    for (int i = 0; i < listbanner.size(); i++) {
                        if ("mall".equals(listbanner.get(i).getViewname())) {
                            // GIF addresses go through Glide's GIF loader so they animate. Other
                            // addresses load as still images through imageLoader.
                            if (listbanner.get(i).getBpicurl() != null && listbanner.get(i).getBpicurl().endsWith("gif")) {
                                Glide.with(this).load(listbanner.get(i).getBpicurl()).asGif().into(iv_mall);
                            } else {
                                imageLoader.displayImage(listbanner.get(i).getBpicurl(), iv_mall);
                            }
                            bannerMap.put(0, listbanner.get(i));
                        } else if ("exchangepoint".equals(listbanner.get(i).getViewname())) {
                            if (listbanner.get(i).getBpicurl() != null && listbanner.get(i).getBpicurl().endsWith("gif")) {

                                Glide.with(this).load(listbanner.get(i).getBpicurl()).asGif().into(iv_medicine);
                            } else {
                                imageLoader.displayImage(listbanner.get(i).getBpicurl(), iv_medicine);
                            }
                            bannerMap.put(1, listbanner.get(i));
                        } else if ("wemart".equals(listbanner.get(i).getViewname())) {
                            String adpage = listbanner.get(i).getAdpage();
                            if (null != adpage && adpage.length() > 0) {
                                // The "wemart" entry is never shown here. Only its page address is
                                // stored for other screens, and only when it is non-empty.
                                SPUtil.saveString("key_wemart_url", adpage);
                            }
                        }
                    }
                }
                ll_newbanner.setVisibility(View.VISIBLE);
            } else if (basemodel.getRequest_code().equals("RQ_BLOODSUGARREMIND")) {
                BloodRemindModel remindModel = (BloodRemindModel) basemodel
                        .getResult();

                // When the reminder is on and no timer exists, both dots get the same repeating
                // scale animation. clearAnimation runs first so an earlier animation is not left
                // on the view.
                if ("1".equals(remindModel.getBloodsugarremind())) {
                    if (timer == null) {
                        final Animation shake = AnimationUtils.loadAnimation(
                                this, R.anim.scale);
                        shake.setRepeatCount(Animation.INFINITE);
                        iv_dot2.clearAnimation();
                        iv_dot2.setAnimation(shake);
                        iv_dot3.clearAnimation();
                        iv_dot3.setAnimation(shake);
                    }
                }
            } else if (basemodel.getRequest_code().equals("RQ_JINRIREDIAN")) {
                // The field is replaced even when the result is null. The card text and image are
                // updated only when the model has an acskey.
                knowledgemodel = (KnowledgeModel) basemodel.getResult();
                if (knowledgemodel != null && knowledgemodel.getAcskey() != null) {
                    tv_redian.setText(knowledgemodel.getTitle());
                    imageLoader.displayImage(knowledgemodel.getBpicurl(),
                            iv_redian);
                }

            } else if (basemodel.getRequest_code().equals("RQ_NOTICE")) {
                if (basemodel.getResult() != null) {
                    ArrayList list = (ArrayList) basemodel.getResult();
                    // Only the first notice in the list is shown, as a dialog activity.
                    if (list != null && list.size() > 0)
                        startActivity(NoticeDialog.class, list.get(0));
                }
            } else if ("RQ_USEREXTENSIONINFO".equals(basemodel.getRequest_code())) {
                // The scale profile is stored for other screens, with no null check.
                UserInfo vscaleInfo = (UserInfo) basemodel.getResult();

                SPUtil.saveObjectToShare("key_vscale_userinfo", vscaleInfo);
            } else if (basemodel.getRequest_code().equals("rq_get_ad_adlist")) {
                if (basemodel.getResult() != null) {
                    ArrayList<ADModel> adModels = (ArrayList<ADModel>) basemodel.getResult();
                    showLoopView(adModels);
                }
            } else if (basemodel.getRequest_code().equals("rq_check_updata")) {
                final VersionModel versionObj = (VersionModel) basemodel.getResult();
                if (versionObj == null) {
                    showToast(basemodel.getError_msg());
                } else {
                    // An update is offered only when isNeedUpdate contains "1" and no "0". With
                    // qzupdate containing "0", isNextVersionShow decides and stores the new code.
                    // With "1", a dialog with only an update button is shown.
                    if (!versionObj.getIsNeedUpdate().contains("0") && versionObj.getIsNeedUpdate().contains("1")) {
                        if (versionObj.getQzupdate().contains("0")
                                && isNextVersionShow(versionObj.getVersioncode().trim())) {
                            // 提示更新
                            DialogUtil
                                    .getAlertDialog(
                                            this,
                                            "新版本来啦！",
                                            versionObj.getDescr(),
                                            "立即更新",
                                            "下次再说",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Writes back the version read in initViews,
                                                    // replacing the code isNextVersionShow just stored,
                                                    // then opens the update address with a view intent.
                                                    SPUtil.saveString(
                                                            "key_last_update_version",
                                                            LocalUpdateVersion);
                                                    Uri uri = Uri.parse(versionObj
                                                            .getUpdateurl());
                                                    Intent intent = new Intent(
                                                            Intent.ACTION_VIEW, uri);
                                                    startActivity(intent);

                                                }
                                            }).show();
                        } else if (versionObj.getQzupdate().contains("1")) {
                            // 强制更新
                            DialogUtil.getAlertDialog(this, "新版本来啦！",
                                    versionObj.getDescr(), "立即更新",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            SPUtil.saveString(
                                                    "key_last_update_version",
                                                    LocalUpdateVersion);
                                            Uri uri = Uri.parse(versionObj
                                                    .getUpdateurl());
                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW, uri);
                                            startActivity(intent);

                                        }
                                    }).show();
                        }

                    }
                }
            } else if ("rq_gethomeicon".equals(basemodel.getRequest_code())) {
                List<HomeIconModel> listhomeicon = (ArrayList<HomeIconModel>) basemodel.getResult();
                if (listhomeicon != null && listhomeicon.size() > 0) {
                    for (HomeIconModel homeIconModel :
                            listhomeicon) {
                        // "首页" entries fill the three icon maps by orderby. "顶部" uses the first
                        // icon as the header background and its font color for both header texts.
                        // "底部导航" is applied only when exactly five icons are given.
                        if ("首页".equals(homeIconModel.category)) {
                            List<HomeIconModel.Icons> icons = homeIconModel.icons;
                            for (HomeIconModel.Icons icon :
                                    icons) {
                                mIconUrls.put(icon.orderby, icon.url);
                                mIconTitles.put(icon.orderby, icon.name);
                                iconsMap.put(icon.orderby, icon);
                            }
                        } else if ("顶部".equals(homeIconModel.category)) {
                            List<HomeIconModel.Icons> icons = homeIconModel.icons;
                            if (icons.size() > 0) {
                                HomeIconModel.Icons topbg = icons.get(0);
                                ImageView iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
                                imageLoader.displayImage(topbg.url, iv_top_bg);
                                TextView tv_left = (TextView) findViewById(R.id.tv_left);
                                TextView tv_right = (TextView) findViewById(R.id.tv_right);
                                if (!StringUtil.isEmpty(topbg.fontcolor)) {
                                    // parseColor throws on a malformed color string. The outer
                                    // catch then skips the tile titles and images below.
                                    tv_left.setTextColor(Color.parseColor(topbg.fontcolor));
                                    tv_right.setTextColor(Color.parseColor(topbg.fontcolor));
                                }
                            }
                        } else if ("底部导航".equals(homeIconModel.category)) {
                            List<HomeIconModel.Icons> icons = homeIconModel.icons;
                            if (icons.size() == 5) {
                                // The five icons are stored in a static field of CommonMenuBar, so
                                // they persist for other screens until replaced.
                                CommonMenuBar.icons = icons;
                                menubar.showMenu(1);
                            }

                        }
                    }
                } else {
                    // An empty or null list resets all four tiles to their bundled images. The
                    // titles are left as they are.
                    iv_icon1.setImageResource(R.drawable.ic_home_1);
                    iv_icon2.setImageResource(R.drawable.ic_home_2);
                    iv_icon3.setImageResource(R.drawable.ic_home_3);
                    iv_icon4.setImageResource(R.drawable.ic_home_4);
                }

                // title
                if (mIconTitles != null && mIconTitles.size() != 0) {
                    // Only orderby keys 0 to 3 are used. A missing title keeps the layout text,
                    // while a missing image URL falls back to the bundled drawable for that tile.
                    if (!TextUtils.isEmpty(mIconTitles.get(0))) {
                        tv_icon1.setText(mIconTitles.get(0));
                    }
                    if (!TextUtils.isEmpty(mIconTitles.get(1))) {
                        tv_icon2.setText(mIconTitles.get(1));
                    }
                    if (!TextUtils.isEmpty(mIconTitles.get(2))) {
                        tv_icon3.setText(mIconTitles.get(2));
                    }
                    if (!TextUtils.isEmpty(mIconTitles.get(3))) {
                        tv_icon4.setText(mIconTitles.get(3));
                    }
                }

                // image
                if (mIconUrls != null && mIconUrls.size() != 0) {
                    if (!TextUtils.isEmpty(mIconUrls.get(0))) {
                        imageLoader.displayImage(mIconUrls.get(0), iv_icon1, options1);
                    } else {
                        iv_icon1.setImageResource(R.drawable.ic_home_1);
                    }
                    if (!TextUtils.isEmpty(mIconUrls.get(1))) {
                        imageLoader.displayImage(mIconUrls.get(1), iv_icon2, options1);
                    } else {
                        iv_icon2.setImageResource(R.drawable.ic_home_2);
                    }
                    if (!TextUtils.isEmpty(mIconUrls.get(2))) {
                        imageLoader.displayImage(mIconUrls.get(2), iv_icon3, options1);
                    } else {
                        iv_icon3.setImageResource(R.drawable.ic_home_3);
                    }
                    if (!TextUtils.isEmpty(mIconUrls.get(3))) {
                        imageLoader.displayImage(mIconUrls.get(3), iv_icon4, options1);
                    } else {
                        iv_icon4.setImageResource(R.drawable.ic_home_4);
                    }
                }
            } else if ("rq_getKnowledgeList" == basemodel.getRequest_code()) {
                ArrayList<KnowledgeModel> lisModels = (ArrayList<KnowledgeModel>) basemodel.getResult();
                more3_list_data.clear();
                // The first entry is skipped, and at most entries 1 to 3 are kept. For example, a
                // reply of five items shows items 1, 2 and 3, and a reply of one item leaves the
                // list empty.
                int size = lisModels.size();
                if (size > 1) {
                    more3_list_data.add(lisModels.get(1));
                }
                if (size > 2) {
                    more3_list_data.add(lisModels.get(2));
                }
                if (size > 3) {
                    more3_list_data.add(lisModels.get(3));
                }
                adapter_data.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Failures are only printed, so a broken reply leaves that part of the screen in its
            // previous state.
            e.printStackTrace();
        }

    }


/*================================新版本更新================================*/

    public boolean isNextVersionShow(String newVersionCode) {
        // Returns true when the server code is newer than the last one shown, storing it so the
        // same version is not offered again. An empty store counts as newer. For example, stored
        // "12" and new "13" store "13" and return true, and "13" again then returns false.
        // Non-numeric codes throw NumberFormatException to the caller.
        final String currentVersionCode = SPUtil.getString("key_last_update_version");
        if (currentVersionCode.isEmpty()) {
            SPUtil.saveString("key_last_update_version", newVersionCode);
            return true;
        } else {
            int IcurrentVersionCode = Integer.parseInt(currentVersionCode);
            if (Integer.parseInt(newVersionCode) > IcurrentVersionCode) {
                SPUtil.saveString("key_last_update_version", newVersionCode);
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Returns the installed package's version code as a string. If the lookup fails, or the code
     * is not positive, it returns "0", which the version check then sends to the server.
     */
    private String showVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode > 0 ? pi.versionCode : versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }


    /**
     * Public entry that opens the daily sign-in flow the same way the sign button and sign text
     * do.
     */
    public void deal() {
        skip2Login("TaskActivity", "DaySignPatientActivity", false);
    }

}
