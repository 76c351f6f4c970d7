package com.zenmelia.huimapatient.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.AssessmentActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DailySignModel;
import com.zenmelia.huimapatient.model.SingInfoModel;
import com.zenmelia.huimapatient.model.TodoInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.VersionModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.CommonMenuBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的
 *
 */
public class AccountActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet {
    private ImageView im_head;
    private TextView tv_name;
    private TextView tv_sex, tv_assessment;
    private TextView tv_myorder;
    private TextView tv_age;
    private TextView tv_badge;
    private TextView tv_myyhq;
    private TextView tv_relatives;
    private TextView tv_alarm;
    private TextView tv_recommend;
    private TextView tv_signday;
    private RelativeLayout rl_setting;
    private TextView tv_setting;
    private TextView tv_feedback;
    private LinearLayout ll_top, ll_badge, ll_right, ll_order;
    private LinearLayout ll_myyhq;
    /**
     * Current user as read by updateView; onResume, the click handlers and onActivityResult read
     * its id, so updateView must have run first.
     */
    private UserModel user;
    private TextView tv_msg_count;// 未读通知消息数量
    /**
     * Last sign-status reply; while it is null, a tap on ll_right does nothing.
     */
    private SingInfoModel singInfoModel;
    /**
     * Last daily-sign reply, used only for the toast text.
     */
    private DailySignModel dailySignModel;

    public AccountActivity() {
        // Hands the account layout id to BaseProtocolActivity.
        super(R.layout.act_account);

    }

    @Override
    public void findIds() {
        menubar = new CommonMenuBar(this, 5);

        im_head = (ImageView) findViewById(R.id.im_head);
        tv_badge = (TextView) findViewById(R.id.tv_badge);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_myyhq = (TextView) findViewById(R.id.tv_myyhq);
        tv_relatives = (TextView) findViewById(R.id.tv_relatives);
        tv_alarm = (TextView) findViewById(R.id.tv_alarm);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_signday = (TextView) findViewById(R.id.tv_signday);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_badge = (LinearLayout) findViewById(R.id.ll_badge);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        ll_myyhq = (LinearLayout) findViewById(R.id.ll_myyhq);
        // updateView passes these options to loadWebImage, so they must exist before it first
        // runs; a displayer radius of 300 rounds the avatar's corners.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_head_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.bg_head_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置最常见的解码质量
                .displayer(new RoundedBitmapDisplayer(300)).build();
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        tv_myorder = (TextView) findViewById(R.id.tv_myorder);
        tv_assessment = (TextView) findViewById(R.id.tv_assessment);
    }

    @Override
    public void initViews() {
        // Fills the header first; with no valid user, updateView ends the activity and opens
        // registration, but the listeners below are still attached.
        updateView();
        tv_relatives.setOnClickListener(this);
        tv_alarm.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        tv_badge.setOnClickListener(this);
        ll_badge.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_myyhq.setOnClickListener(this);
        tv_assessment.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!"888888888888888888888888".equals(user.getUserid())) {
            ProtocolBill.getInstance().getTodoInfo(this, this, user.getUserid());
            ProtocolBill.getInstance().getUserInfo(this, this, user.getUserid());
        } else {
            tv_name.setText("登录");
        }
        ProtocolBill.getInstance().signstatus(this, this, user.getUserid());
    }

    /**
     * 当前应用版本号，获取失败或不大于0时为0
     */
    private String showVersionCode(Context context) {
        int versioncode = 0;
        try {
            int code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (code > 0) {
                versioncode = code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned as text for getCheckVersionShowNum; e.g. versionCode 37 gives "37", and a
        // failed package lookup gives "0".
        return String.valueOf(versioncode);
    }

    /**
     * 是否是第一次次登陆个人主页面
     */
    public boolean isHomeGuideFirst() {
        // The first call finds the preference empty, writes "YES" and returns true; later calls
        // return false while that preference stays stored.
        if (TextUtils
                .isEmpty(SPUtil.getString("key_guide_user_is_first"))) {
            SPUtil.saveString("key_guide_user_is_first",
                    "YES");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // Dispatches each ProtocolBill reply on its request code; codes not listed here are
        // ignored.
        if ("rq_check_updata_num".equals(model.getRequest_code())) {
            VersionModel vModel = (VersionModel) model.getResult();
            if (vModel != null) {
                String vMsgCount = vModel.getIsNeedUpdate();
                // Uses contains rather than equals, so a value holding both "0" and "1" hides the
                // badge because the "0" test comes first, and a value with neither leaves it
                // unchanged.
                if (vMsgCount.contains("0")) {
                    tv_msg_count.setVisibility(View.GONE);
                } else if (vMsgCount.contains("1")) {
                    tv_msg_count.setVisibility(View.VISIBLE);
                }
            }
        } else if ("rq_gettodoinfo".equals(model.getRequest_code())) {
            // Kept for the badges below; the user info reply that follows shows them.
            SPUtil.saveObjectToShare("key_user_todo", model.getResult());
        } else if ("rq_getuserinfo".equals(model.getRequest_code())) {
            // A local that shadows the field; the field itself changes only when updateView calls
            // getNowUser.
            UserModel user = (UserModel) model.getResult();
            if (user != null) {
                SPUtil.saveObjectToShare("key_userinfo", user);
                updateView();
            }
            TodoInfoModel todoInfo = (TodoInfoModel) SPUtil
                    .getObjectFromShare("key_user_todo");
            if (todoInfo != null) {
                String msgCount = todoInfo.getUnreadsysmsgcount();
                String unreadcouponcount = todoInfo.getUnreadcouponcount();
                // An empty or "0" unread count hides the badge and then requests the version
                // check, whose rq_check_updata_num reply may show the same badge again; a count of
                // "3" shows it and skips the check.
                if (TextUtils.isEmpty(msgCount) || "0".equals(msgCount)) {
                    tv_msg_count.setVisibility(View.GONE);
                    ProtocolBill.getInstance().getCheckVersionShowNum(this, this, showVersionCode(this));
                } else {
                    tv_msg_count.setVisibility(View.VISIBLE);
                }
                // A coupon count of "2" shows "2张"; empty or "0" hides the label.
                if (TextUtils.isEmpty(unreadcouponcount)
                        || "0".equals(unreadcouponcount)) {
                    tv_myyhq.setVisibility(View.GONE);
                } else {
                    tv_myyhq.setVisibility(View.VISIBLE);
                    tv_myyhq.setText(unreadcouponcount + "张");
                }
            }
        } else if ("rq_get_signstatus".equals(model.getRequest_code())) {
            // Kept in the field so ll_right taps know whether today can still be signed; "0" shows
            // 已签到, "1" shows 未签到, and any other value leaves the text.
            singInfoModel = (SingInfoModel) model.getResult();
            if (singInfoModel != null) {
                if (singInfoModel.getCanSignToday().equals("0")) {
                    tv_signday.setText("已签到");
                } else if (singInfoModel.getCanSignToday().equals("1")) {
                    tv_signday.setText("未签到");
                }
            }
        } else if ("rq_dailysign".equals(model.getRequest_code())) {
            dailySignModel = (DailySignModel) model.getResult();
            if (dailySignModel != null) {
                // An extrapoints of "0" gives the plain 5-point toast; e.g. "10" appends
                // 神秘惊喜10个积分.
                if (dailySignModel.getExtrapoints().equals("0")) {
                    ToastUtil.tosatPhotoShowSign(this, R.drawable.jinbi, "恭喜您签到成功\n\t获得5个积分");
                } else {
                    ToastUtil.tosatPhotoShowSign(this, R.drawable.jinbi, "恭喜您签到成功\n获得5个积分+神秘惊喜" + dailySignModel.getExtrapoints() + "个积分");
                }
                // Asks for the sign status again so the label and singInfoModel change to signed.
                ProtocolBill.getInstance().signstatus(this, this, user.getUserid());
            }
        }
    }

    /**
     * Reloads the user from getNowUser into the field, then fills name, sex, age, points, the
     * order badge and the avatar. With no user or an empty id it shows a toast, closes all
     * activities, opens NewRegistActivity and returns before touching any view.
     */
    private void updateView() {
        user = getNowUser();
        if (user == null || TextUtils.isEmpty(user.getUserid())) {
            showToast("用户信息为空");
            finishAll();
            startActivity(NewRegistActivity.class);
            return;
        }
        tv_name.setText(user.getUserrealname());
        // Sex "1" shows 男 and "0" shows 女; any other value keeps the previous text.
        if ("1".equals(user.getUsersex())) {
            tv_sex.setText("男");
        } else if ("0".equals(user.getUsersex())) {
            tv_sex.setText("女");
        }
        String chufas = user.getNl();
        tv_age.setText(chufas);
        tv_badge.setText(user.getTotalpoint() + "积分");
        // The order count shows only when non-empty and not "0" after trimming, so " 0 " hides it;
        // INVISIBLE keeps the badge's space in the layout.
        if (!TextUtils.isEmpty(user.getOrdernotifynum())
                && !user.getOrdernotifynum().trim().equalsIgnoreCase("0")) {
            tv_myorder.setText(user.getOrdernotifynum());
            tv_myorder.setVisibility(View.VISIBLE);
        } else {
            tv_myorder.setVisibility(View.INVISIBLE);
        }
        loadWebImage(im_head, user.getHeadimg(), options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 添加亲友
            case R.id.tv_relatives:
                MobclickAgent.onEvent(this, "v1_Account_Bonding");
                skip2Login("AccountActivity", "BindFriendsActivity", false);
                break;
            // 吃药提醒
            case R.id.tv_alarm:
                MobclickAgent.onEvent(this, "v1_Account_Reminder");
                skip2Login("AccountActivity", "RemindActivity", false);
                break;
            // 推荐APP
            case R.id.tv_recommend:
                MobclickAgent.onEvent(this, "v1_Account_Recommend");
                skip2Login("AccountActivity", "RecommandAppPatientActivity",
                        false);
                break;
            // 意见反馈
            case R.id.tv_feedback:
                MobclickAgent.onEvent(this, "v1_Account_Feedback");
                skip2Login("AccountActivity", "FeedbackActivity", false);
                break;
            // 设置
            case R.id.rl_setting:
                if ("888888888888888888888888".equals(user.getUserid())) {
                    startActivity(NewRegistActivity.class, "AccountActivity");
                    finish();
                } else {
                    startActivity(SettingActivity.class, user.getRankstatus()
                            .toString());
                }
                break;
            // 个人信息
            case R.id.ll_top:
                if ("888888888888888888888888".equals(user.getUserid())) {
                    startActivity(NewRegistActivity.class, "AccountActivity");
                    finish();
                } else {
                    // Request code 2 makes onActivityResult rerun updateView when
                    // PersonInfoActivity returns.
                    startActivityForResult(PersonInfoActivity.class, null, 2);
                }
                break;
            // 点积分或者数字
            case R.id.tv_badge:
            case R.id.ll_badge:
                MobclickAgent.onEvent(this, "v1_Account_Points");
                skip2Login("AccountActivity", "MyPosintsPatientActivity", false);
                break;
            case R.id.ll_right:
                if ("888888888888888888888888".equals(user.getUserid())) {
                    startActivity(NewRegistActivity.class, "AccountActivity");
                    finish();
                } else {
                    // Nothing happens until the sign-status reply has arrived; with "1" the
                    // dailysign request goes out and its reply is handled under rq_dailysign.
                    if (singInfoModel != null) {
                        if (singInfoModel.getCanSignToday().equals("0")) {
                            showToast("亲，您今天已签过了！");
                        } else if (singInfoModel.getCanSignToday().equals("1")) {
                            ProtocolBill.getInstance().dailysign(this, this, user.getUserid());
                        }
                    }
                }
                break;
            case R.id.ll_myyhq:
                MobclickAgent.onEvent(this, "v1_Account_Coupons");
                if ("888888888888888888888888".equals(user.getUserid())) {
                    startActivity(NewRegistActivity.class, "AccountActivity");
                    finish();
                } else {
                    startActivityForResult(new Intent(AccountActivity.this, MyCouponActivity.class), 100);
                }
                break;
            case R.id.ll_order:
                skip2Login("AccountActivity", "MyOrderActivity", false);
                break;
            case R.id.tv_assessment:
                MobclickAgent.onEvent(this, "v1_Account_Coupons");
                if ("888888888888888888888888".equals(user.getUserid())) {
                    startActivity(NewRegistActivity.class, "AccountActivity");
                    finish();
                } else {
                    startActivity(AssessmentActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            updateView();
        } else if (requestCode == 100) {
            ProtocolBill.getInstance().getTodoInfo(this, this, user.getUserid());
        }
    }
}
