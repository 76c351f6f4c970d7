/*
 * Settings screen that reads and toggles two server-side flags (doctor ranking display and app
 * push). It shows the unread system message count and an update dot, checks for a new version,
 * calls customer service and logs out. findIds, initViews and onResume send requests through
 * ProtocolBill with this activity as the callback, and onTaskSuccess branches on each reply's
 * request code to update the views. onClick routes taps by view id. service_phone must be filled
 * by the customer-mobile reply before the call dialog can appear.
 */
package com.zenmelia.huimapatient.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chat.EMChatManager;
import com.mivarix.library.ui.PermissionDialog;
import com.orm.SugarContext;
import com.orm.util.ManifestHelper;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.login.WebActivity;
import com.zenmelia.huimapatient.model.RankStatusModel;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.model.TodoInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.VersionModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DebugURLUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.RemarksUtil;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Map;
import java.util.Set;

/**
 * 设置页面
 */
public class SettingActivity extends BaseProtocolActivity implements View.OnClickListener {

    private RelativeLayout rl_about_app;
    private LinearLayout ll_check_version;
    private LinearLayout ll_message;
    private RelativeLayout rl_reset_password;
    private TextView tv_logout;
    /**
     * Null until a customer-mobile reply carries a non-empty tel; the same value is also saved to
     * shared preferences.
     */
    private String service_phone;
    private RelativeLayout rl_contact_kefu;
    /**
     * Selected state is the inverse of the server's ranking flag: a flag of "1" leaves it
     * unselected.
     */
    private TextView tv_dispaly;
    private UserModel user;
    /**
     * Selected means push is on, matching a status of "1" from the server.
     */
    private TextView tv_push;
    private TextView tv_version_num;
    /**
     * Hidden in findIds but still given a click listener; a tap opens the debug URL editor.
     */
    private RelativeLayout rl_debug_url;
    private TextView tv_check_version;
    private TextView tv_msg_count;

    private RelativeLayout rl_withdraw_account;
    private RelativeLayout rl_agreement;
    private RelativeLayout rl_privacy;

    public SettingActivity() {
        super(R.layout.act_setting);
    }

    @Override
    public void onTaskSuccess(final BaseModel baseModel) {
        if ("rq_check_updata_num".equals(baseModel.getRequest_code())) {
            VersionModel versionModel = (VersionModel) baseModel.getResult();
            if (versionModel != null) {
                String isNeedUpdate = versionModel.getIsNeedUpdate();
                // Uses contains, not equals, so the "0" test wins whenever both digits appear. For
                // example, "10" hides the dot, and a value with neither digit leaves it unchanged.
                if (isNeedUpdate.contains("0")) {
                    tv_version_num.setVisibility(View.GONE);
                } else if (isNeedUpdate.contains("1")) {
                    tv_version_num.setVisibility(View.VISIBLE);
                }
            }
        } else if ("rq_gettodoinfo".equals(baseModel.getRequest_code())) {
            TodoInfoModel todoInfoModel = (TodoInfoModel) baseModel.getResult();

            if (todoInfoModel != null) {
                // For example, "3" is shown as the badge text, while an empty count or "0" hides
                // the badge.
                if (!TextUtils.isEmpty(todoInfoModel.getUnreadsysmsgcount()) && !"0".equals(todoInfoModel.getUnreadsysmsgcount())) {
                    tv_msg_count.setText(todoInfoModel.getUnreadsysmsgcount());
                    tv_msg_count.setVisibility(View.VISIBLE);
                } else {
                    tv_msg_count.setVisibility(View.GONE);
                }
            }
        } else if ("rq_check_updata".equals(baseModel.getRequest_code())) {
            final VersionModel versionModel = (VersionModel) baseModel.getResult();
            if (versionModel == null) {
                showToast(baseModel.getError_msg());
            } else {
                String isNeedUpdate = versionModel.getIsNeedUpdate();
                // A prompt appears only when the flag has a "1" and no "0". A qzupdate containing
                // "0" offers both buttons; one containing "1" offers only the update button.
                if (!isNeedUpdate.contains("0") && isNeedUpdate.contains("1")) {
                    String qzupdate = versionModel.getQzupdate();
                    if (qzupdate.contains("0")) {
                        DialogUtil.getAlertDialog(this, "新版本来啦！", versionModel.getDescr(), "立即更新", "下次再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Shows the URL, then hands it to whatever app handles ACTION_VIEW
                                // for that URI.
                                showToast(versionModel.getUpdateurl());
                                Uri uri = Uri.parse(versionModel.getUpdateurl());
                                Intent aboutIntent = new Intent(Intent.ACTION_VIEW, uri);
                                SettingActivity.this.startActivity(aboutIntent);
                            }
                        }).show();

                    } else if (qzupdate.contains("1")) {
                        DialogUtil.getAlertDialog(this, "新版本来啦！", versionModel.getDescr(), "立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showToast(versionModel.getUpdateurl());
                                Uri uri = Uri.parse(versionModel.getUpdateurl());
                                Intent aboutIntent = new Intent(Intent.ACTION_VIEW, uri);
                                SettingActivity.this.startActivity(aboutIntent);
                            }
                        }).show();
                    }
                }
            }
        } else if ("rq_getCustomerMobile".equals(baseModel.getRequest_code())) {
            ServicePhone servicePhone = (ServicePhone) baseModel.getResult();
            // An empty tel keeps any number already held in service_phone.
            if (!TextUtils.isEmpty(servicePhone.getTel())) {
                service_phone = servicePhone.getTel();
                SPUtil.saveString("key_service_phone", servicePhone.getTel());
            }
        } else if ("rq_get_rankstatus".equals(baseModel.getRequest_code())) {
            RankStatusModel rankStatus = (RankStatusModel) baseModel.getResult();
            String rankStatus1 = rankStatus.rankStatus;
            // Example: a server flag of "1" unselects the view, and onClick sends "1" again when
            // an unselected view is tapped.
            if ("1".equals(rankStatus1)) {//是否显示医生排名
                tv_dispaly.setSelected(false);
            } else {
                tv_dispaly.setSelected(true);
            }
        } else if (baseModel.getRequest_code().equals("rq_getpushstatus")) {
            // Reads the "status" entry of the result map as a string; any value other than "1"
            // counts as off.
            String status = ((Map) baseModel.getResult()).get("status").toString();
            if ("1".equals(status)) {
                tv_push.setSelected(true);
            } else {
                tv_push.setSelected(false);
            }
        } else if (baseModel.getRequest_code().equals("rq_setpushstatus")) {
            // Reply to the toggle request. JPush is resumed or stopped to match the status the
            // server returns, and the view changes only here, not at the tap.
            String status = ((Map) baseModel.getResult()).get("status").toString();
            if ("1".equals(status)) {
                JPushInterface.resumePush(getApplicationContext());
                tv_push.setSelected(true);
            } else {
                JPushInterface.stopPush(getApplicationContext());// 停止推送
                tv_push.setSelected(false);
            }
        }
    }

    @Override
    public void findIds() {
        // Fetched here so onResume and the ranking toggle can use the user id.
        user = getNowUser();
        rl_about_app = (RelativeLayout) findViewById(R.id.rl_about_app);
        ll_check_version = (LinearLayout) findViewById(R.id.ll_check_version);
        tv_check_version = (TextView) findViewById(R.id.tv_check_version);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        rl_reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        rl_contact_kefu = (RelativeLayout) findViewById(R.id.rl_contact_kefu);
        tv_dispaly = (TextView) findViewById(R.id.tv_dispaly);
        tv_push = (TextView) findViewById(R.id.tv_push);
        rl_debug_url = (RelativeLayout) findViewById(R.id.rl_debug_url);
        rl_debug_url.setVisibility(View.GONE);
        rl_debug_url.setOnClickListener(this);
        tv_version_num = (TextView) findViewById(R.id.tv_version_num);
        // These requests go out during findIds, before initViews runs; their replies land in
        // onTaskSuccess.
        ProtocolBill.getInstance().getRankStatus(this, this);
        ProtocolBill.getInstance().getCustomerMobile(this, this);

        rl_agreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        rl_withdraw_account = (RelativeLayout) findViewById(R.id.rl_withdraw_account);
        rl_privacy = (RelativeLayout) findViewById(R.id.rl_privacy);

        rl_agreement.setOnClickListener(this);
        rl_withdraw_account.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_setting_info);
        getIntent().getStringExtra("data");
        rl_about_app.setOnClickListener(this);
        ll_check_version.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        rl_reset_password.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        rl_contact_kefu.setOnClickListener(this);
        // The label is the resource text followed by versionName, which is an empty string if the
        // lookup fails.
        tv_check_version.setText(getString(R.string.ui_now_version) + showVersionName(this));
        tv_dispaly.setOnClickListener(this);
        tv_push.setOnClickListener(this);

        ProtocolBill.getInstance().getAppPushstatus(this, this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs every time the screen comes back, for example from MessageActivity, so the badge
        // and the update dot are refetched each time.
        ProtocolBill.getInstance().getTodoInfo(SettingActivity.this, this, user.getUserid());//设置首页消息提醒数量
        ProtocolBill.getInstance().getCheckVersionShowNum(SettingActivity.this, this, showVersionCode(this));//判断是否显示版本更新的小点
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 2048, the debug URL editor, is handled. Its trimmed text becomes the debug URL, and
        // a missing remark changes nothing.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 2048:
                String remark = data.getStringExtra("remark");
                if (remark != null) DebugURLUtil.setDebugURL(remark.trim());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about_app:// 关于
                startActivity(AboutActivity.class);
                break;

            case R.id.ll_check_version:// 检查更新
                ProtocolBill.getInstance().getCheckVersion(SettingActivity.this, this, showVersionCode(this));
                break;

            case R.id.ll_message:// 消息
                // No case handles 1024 on return; the badge is refreshed by onResume instead.
                startActivityForResult(MessageActivity.class, null, 1024);
                break;

            case R.id.rl_reset_password:// 重置密码
                startActivity(ChangePwdStep1Activity.class);
                break;

            case R.id.rl_contact_kefu:// 联系客服
                // Three paths. Without the call permission, an explanation dialog leads to
                // PermissionDialog, whose result is ignored, so the user taps again. Without a
                // number yet, the number is fetched for the next tap. Otherwise a confirmation
                // dialog places the call directly with ACTION_CALL.
                if (ActivityCompat.checkSelfPermission(SettingActivity.this, Manifest.permission
                        .CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//未给予权限时
                    DialogUtil.getAlertDialog(this, "权限", "需要使用电话权限拨打客服电话", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionDialog.show(SettingActivity.this, Manifest.permission
                                    .CALL_PHONE, "【电话】", new PermissionDialog.PermissionComplete() {
                                @Override
                                public void onRequestComplete(boolean state) {
                                }
                            });
                        }
                    }).show();
                } else if (TextUtils.isEmpty(service_phone)) {
                    ProtocolBill.getInstance().getCustomerMobile(this, this);
                } else {
                    DialogUtil.getAlertDialog(SettingActivity.this, "拨打电话", "是否拨打" + service_phone, "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    Uri data = Uri.parse("tel:" + service_phone);
                                    intent.setData(data);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;

            case R.id.tv_dispaly:
                // The selection flips immediately and the new flag is sent: a selected view is
                // unselected and sends "1", an unselected one is selected and sends "0".
                if (tv_dispaly.isSelected()) {//选中--------显示
                    tv_dispaly.setSelected(false);
                    ProtocolBill.getInstance().rankStatus(SettingActivity.this, this, user.getUserid(), "1");
                } else {//未选中----------不显示
                    tv_dispaly.setSelected(true);
                    ProtocolBill.getInstance().rankStatus(SettingActivity.this, this, user.getUserid(), "0");
                }
                break;

            case R.id.tv_logout:// 注销
                DialogUtil.getAlertDialog(this, null, "是否退出登录？", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Steps in order: reset the push alias and stop push, delete the local
                        // database and re-initialise Sugar on the application, log out of chat and
                        // from the server, clear the stored state and user, then open
                        // NewRegistActivity and close every activity.
                        JPushInterface.setAlias(SettingActivity.this, "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias, Set<String> tags) {
                            }
                        }); // 清除别名
                        JPushInterface.stopPush(getApplicationContext());

                        // 清除数据
                        ZenmeLiaApplication app = (ZenmeLiaApplication) getApplication();
                        app.deleteDatabase(ManifestHelper.getDatabaseName(app));
                        SugarContext.init(app);
                        EMChatManager.getInstance().logout();
                        ProtocolBill.getInstance().setLogOut(SettingActivity.this, SettingActivity.this);
                        SPUtil.saveString("key_is_app_on_back_or_top", "");
                        SPUtil.saveObjectToShare("key_userinfo", null);
                        showToast(R.string.ui_logout_success);
                        startActivity(NewRegistActivity.class);
                        finishAll();
                    }
                }).show();

                break;
            case R.id.tv_push:
                // Sends the opposite of the current state. tv_push keeps its old selection until
                // the rq_setpushstatus reply arrives.
                if (tv_push.isSelected()) {//选中打开状态 关闭推送
                    ProtocolBill.getInstance().enableAppPush(SettingActivity.this, this, "0");
                } else {
                    ProtocolBill.getInstance().enableAppPush(SettingActivity.this, this, "1");
                }
                break;

            case R.id.rl_debug_url:
                // Opens the remark editor prefilled with the current debug URL; its result returns
                // under request code 2048.
                startRemarkActivityForResult(RemarksUtil.class, "输入测试的URL", "无需端口号，清空则为测试服务器。", DebugURLUtil.getDebugURL(), 2048);
                break;
            case R.id.rl_agreement://使用协议
                startActivity(WebActivity.class, "https://app.example/pages/patientservice.html");
                break;
            case R.id.rl_withdraw_account://注销账户
                // Information only: the single button just closes the dialog.
                DialogUtil.getAlertDialog(this, "注销提示", "请您在工作时间拨打400-555-0100，客服在核实您的身份无误后，将在2个工作日内注销您的账户。", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
            case R.id.rl_privacy://隐私协议
                startActivity(WebActivity.class, "https://app.example/pages/patientprivacy.html" ,"隐私协议");
                break;
        }
    }

    /**
     * 版本号
     */
    private String showVersionCode(Context ctx) {
        // Returns "0" when the package lookup fails or the code is not positive; for example,
        // versionCode 57 gives "57".
        int versionCode = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode > 0 ? packageInfo.versionCode : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }

    /**
     * 获取应用的VersionName
     */
    private String showVersionName(Context context) {
        // Stays empty if the lookup throws, so callers always get a non-null string.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (verName.isEmpty())
                return verName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

}
