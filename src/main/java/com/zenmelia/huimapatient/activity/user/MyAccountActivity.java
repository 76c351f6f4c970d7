package com.zenmelia.huimapatient.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.TodoInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.VersionModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.widget.CommonMenuBar;

/**
 * 我的主页
 *
 */
public class MyAccountActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet {
    private ImageView im_head;
    private TextView tv_name, tv_sex, tv_age, tv_relatives, tv_alarm,
            tv_recommend, tv_badge, tv_about, tv_msg_count, tv_feedback;
    /**
     * Set by updateView from getNowUser; when it is null, initViews sends no requests.
     */
    private UserModel user;
    private LinearLayout ll_message, ll_top, ll_version;
    private TextView tv_now_version;

    public MyAccountActivity() {
        super(R.layout.act_my_account);
    }

    /**
     * Nothing is reloaded here; the data is refreshed only in initViews and onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        if ("rq_gettodoinfo".equals(model.getRequest_code())) {
            TodoInfoModel result = (TodoInfoModel) model.getResult();
            if (result != null) {
                // An empty count or "0" hides the badge; any other string, such as "3", is shown
                // as it is.
                if (TextUtils.isEmpty(result.getUnreadsysmsgcount())
                        || "0".equals(result.getUnreadsysmsgcount())) {
                    tv_msg_count.setVisibility(View.GONE);
                } else {
                    tv_msg_count.setText(result.getUnreadsysmsgcount());
                    tv_msg_count.setVisibility(View.VISIBLE);
                }
            }
        } else if ("rq_check_updata".equals(model.getRequest_code())) {
            // A null result means the check gave no version data, so the server's error message is
            // shown instead.
            final VersionModel versionObj = (VersionModel) model.getResult();
            if (versionObj == null) {
                showToast(model.getError_msg());
            } else {	//versionObj不为空
                // Both flags are tested with contains, with "0" checked before "1". A value such
                // as "10" therefore takes the "0" branch and shows no dialog.
                String isNeedUpdate = versionObj.getIsNeedUpdate();
                if (isNeedUpdate.contains("0")) {
                    //是否需要更新 为 0
                } else if (isNeedUpdate.contains("1")) {
                    //是否需要更新 为  1
                    String qzupdate = versionObj.getQzupdate();
                    // If qzupdate contains "0", the dialog also offers a "later" button; if it
                    // contains "1", it offers only the update button; any other value shows no
                    // dialog.
                    if (qzupdate.contains("0")) {

                        DialogUtil.getAlertDialog(MyAccountActivity.this,
                                "新版本来啦！", "系统检测到新版本，点击“" + "立即更新" +
                                        "”，即刻享受更好的体验", "立即更新", "下次再说", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The update URL is shown as a toast and then opened with
                                        // an ACTION_VIEW intent.
                                        showToast(versionObj.getUpdateurl());
                                        Uri uri = Uri.parse(versionObj.getUpdateurl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }).show();

                    } else if (qzupdate.contains("1")) {
                        DialogUtil.getAlertDialog(MyAccountActivity.this,
                                "新版本来啦！", "系统检测到新版本，点击“" + "立即更新" +
                                        "”，即刻享受更好的体验", "立即更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showToast(versionObj.getUpdateurl());
                                        Uri uri = Uri.parse(versionObj.getUpdateurl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }).show();
                    }

                }
            }
        } else if ("rq_getuserinfo".equals(model.getRequest_code())) {
            UserModel result = (UserModel) model.getResult();
            if (result != null) {
                // The fresh user is stored under "key_userinfo" before the screen is redrawn.
                SPUtil.saveObjectToShare("key_userinfo", result);
                updateView();
            }
        }
    }

    @Override
    public void findIds() {
        menubar = new CommonMenuBar(this, 4);
        initTitle(R.string.ui_user_account);
        title.hideLeft();
        im_head = (ImageView) findViewById(R.id.iv_user_photo);
        tv_badge = (TextView) findViewById(R.id.tv_badge);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_relatives = (TextView) findViewById(R.id.tv_relatives);
        tv_alarm = (TextView) findViewById(R.id.tv_alarm);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_now_version = (TextView) findViewById(R.id.tv_now_version);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        // Head images fall back to the default drawable when the uri is empty or loading fails.
        // They are cached in memory and on disk, decoded as RGB_565 and drawn with a corner radius
        // of 200.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_head_default)
                .showImageOnFail(R.drawable.bg_head_default).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
        // The installed version name is shown after the prefix, or nothing if it can't be read.
        tv_now_version.setText("当前版本：" + showVersionName(this));
    }

    private void updateView() {
        user = getNowUser();
        // When there is no user or the user has an empty id, every screen is finished and
        // registration opens; the return stops the fields below from being read off a null user.
        if (user == null
                || TextUtils.isEmpty(user.getUserid())) {
            showToast("用户信息为空");
            finishAll();
            startActivity(NewRegistActivity.class);
            return;
        }
        tv_name.setText(user.getUserrealname());
        // "1" shows male and "0" shows female; any other value leaves the view's previous text in
        // place.
        if ("1".equals(user.getUsersex())) {
            tv_sex.setText("男");
        } else if ("0".equals(user.getUsersex())) {
            tv_sex.setText("女");
        }
        tv_age.setText(user.getNl());
        tv_badge.setText(user.getTotalpoint());
        loadWebImage(im_head, user.getHeadimg(), options);
    }

    @Override
    public void initViews() {
        // updateView runs first so that user is set before the null check below.
        updateView();
        tv_about.setOnClickListener(this);
        tv_relatives.setOnClickListener(this);
        tv_alarm.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        im_head.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        tv_badge.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        if (user == null) {
            return;
        }
        ProtocolBill.getInstance().getTodoInfo(this, this, user.getUserid());
        ProtocolBill.getInstance().getUserInfo(this, this, user.getUserid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_photo:
                // Request codes 2 and 1024 match the cases in onActivityResult.
                startActivityForResult(PersonInfoActivity.class, null, 2);
                break;
            case R.id.ll_message:
                startActivityForResult(MessageActivity.class, null, 1024);
                break;
            case R.id.ll_version:
                // The installed versionCode is sent as text, and the reply arrives as
                // rq_check_updata.
                ProtocolBill.getInstance().getCheckVersion(this, this, showVersionCode(this));
                break;
            case R.id.tv_about:
                //关于
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_alarm:
                //药物提醒设置
                startActivity(RemindActivity.class);
                break;
            case R.id.tv_badge:
                // 徽章
                startActivity(MedalActivity.class);
                break;
            case R.id.tv_feedback:
                // 意见反馈
                startActivity(FeedbackActivity.class);
                break;
            case R.id.tv_recommend:
                // 推荐此应用
                startActivity(RecommandAppPatientActivity.class);
                break;
            case R.id.tv_relatives:
                // 我的亲友团
                startActivity(BindFriendsActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns count; MessageActivity sets it when a message row is tapped.
        if (resultCode == RESULT_OK) {
            // Code 2 redraws from the current user, while 1024 fetches the unread count again.
            if (requestCode == 2) {
                //头像或者个人信息修改返回
                updateView();
            } else if (requestCode == 1024) {
                //消息返回
                ProtocolBill.getInstance().getTodoInfo(this, this, user.getUserid());
            }
        }
    }


    /**
     * Returns the installed versionCode as text, or "0" if reading it throws or gives a value of
     * zero or less.
     */
    private String showVersionCode(Context context) {
        int ver = 0;
        try {
            ver = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
            if (ver <= 0)
                ver = 0;
        } catch (Exception e) {
            ver = 0;
        }
        return String.valueOf(ver);
    }

    /**
     * 获取当前程序的版本名称
     */
    private String showVersionName(Context context) {
        String ver = "";
        try {
            // If reading the package info throws, the method returns an empty string.
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (ver != null && ver.isEmpty()) {
                ver = "";
            }
        } catch (Exception e) {
            ver = "";
        }
        return ver;
    }
}
