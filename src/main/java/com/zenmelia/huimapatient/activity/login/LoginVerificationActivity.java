/*
 * Runs the second login step, where the user confirms the login with an SMS or voice verification
 * code. The launching intent supplies a UserModel and a password string, and the screen closes if
 * either is missing. The customer service number comes from shared preferences, or from a request
 * when nothing is cached. Every server reply comes back through onTaskSuccess, which is chosen by
 * request code. Once the code is accepted, LoginChat logs into the chat service, and only its
 * success callback calls Login, which registers the push alias, caches the user and opens
 * TaskActivity.
 */
package com.zenmelia.huimapatient.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LoginVerificationActivity extends BaseProtocolActivity implements View.OnClickListener {
    EditText et_vericode;
    TextView tv_vericode;
    EditText et_psw_2;
    TextView tv_next;
    /**
     * User passed from the previous screen; its id and mobile number go into every code request
     * and into the chat and push logins.
     */
    UserModel user;
    /**
     * Only checked for presence in initViews and not used again in this class.
     */
    String et_psw;
    LinearLayout ll_call;
    Timer timer;
    TimerTask task;
    /**
     * Seconds left on the resend countdown, rewritten by the timer thread on each tick and read by
     * the UI runnable it posts.
     */
    int second;
    /**
     * Wall-clock start of the current countdown, used so the displayed seconds come from real
     * elapsed time rather than a tick count.
     */
    long time_last;
    ImageView im_display_pass;
    String service_phone;
    TextView tv_phone_num;
    TextView tv_send_voice_code;

    public LoginVerificationActivity() {
        super(R.layout.act_login_verification);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_reg_title_verify);
        title.getLeft().setOnClickListener(this);
        et_vericode = (EditText) this.findViewById(R.id.et_vericode);
        tv_vericode = (TextView) this.findViewById(R.id.tv_vericode);
        tv_vericode.setOnClickListener(this);
        et_psw_2 = (EditText) this.findViewById(R.id.et_psw_2);
        tv_next = (TextView) this.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        ll_call.setOnClickListener(this);
        im_display_pass = (ImageView) findViewById(R.id.im_display_pass);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_send_voice_code = (TextView) findViewById(R.id.tv_send_voice_code);
        tv_send_voice_code.setOnClickListener(this);
        // 客服电话优先读取缓存，没有时再请求
        service_phone = SPUtil.getString("key_service_phone");
        // An empty cache sends a request whose reply is handled in the rq_getCustomerMobile branch
        // of onTaskSuccess, which fills tv_phone_num.
        if (TextUtils.isEmpty(service_phone))
            ProtocolBill.getInstance().getCustomerMobile(this, this);
        else
            tv_phone_num.setText(service_phone);
    }

    @Override
    public void initViews() {
        user = (UserModel) this.getIntent().getSerializableExtra("data");
        et_psw = this.getIntent().getStringExtra("et_psw");
        // The id and mobile of user are used by every later request, so the screen closes instead
        // of running without them.
        if (user == null || TextUtils.isEmpty(et_psw))
            finish();
    }

    @Override
    public void onTaskSuccess(BaseModel data) {
        // ProtocolBill calls made with this as listener report back here, and the request code
        // string picks the branch.
        if (data.getRequest_code().equals("rq_getVerifyLoginVerificationcode")) {

            // The code was accepted: the chat login runs first, and the app login finishes only
            // from its success callback.
            LoginChat();
        } else if (data.getRequest_code().equals("rq_getLoginVerificationcode")) {
            showToast("验证码已发送");
            tv_vericode.setBackgroundResource(R.drawable.ic_code_grey);
            // The countdown starts only after the server confirms that the SMS was sent, not when
            // the button is tapped.
            startTickTask();
        } else if ("rq_getCustomerMobile".equals(data.getRequest_code())) {
            ServicePhone tel = (ServicePhone) data.getResult();
            // 缓存客服电话
            if (!TextUtils.isEmpty(tel.getTel())) {
                service_phone = tel.getTel();
                SPUtil.saveString("key_service_phone", tel.getTel());
            }
            tv_phone_num.setText(service_phone);
        }
    }

    /**
     * Logs into the chat service with the user id and a fixed password. The callbacks arrive off
     * the UI thread, so the success path posts to runOnUiThread before touching views and starting
     * activities. On error the user only gets a toast and stays on this screen.
     */
    private void LoginChat() {
        //聊天 环信IM登陆
        EMChatManager.getInstance().login(user.getUserid(), "888888", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        LoginVerificationActivity.this.Login();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.toastShortShow(LoginVerificationActivity.this, "登陆聊天服务器失败！");
            }
        });
        // Auto login is switched on right after the login call is issued, whatever the outcome
        // turns out to be.
        EMChat.getInstance().setAutoLogin(true);
    }

    private void Login() {
        // Binds push notifications to this user id; the result callback is ignored.
        JPushInterface.setAlias(LoginVerificationActivity.this, user.getUserid(), new TagAliasCallback() {

            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {

            }
        });
        hideKeyboard();
        // 保存用户信息到缓存
        SPUtil.saveObjectToShare("key_userinfo", user);
        startActivity(TaskActivity.class);// 主界面
        // Finishing keeps this screen off the back stack behind TaskActivity.
        finish();
    }

    private void showSendVoice() {
        DialogUtil.getAlertDialogNoTitle(LoginVerificationActivity.this, "我们将向您发送语音验证码，请注意接听电话，来电显示为随机号码。", "接听",
                "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The voice code goes to the stored mobile number only after the user
                        // confirms the dialog.
                        ProtocolBill.getInstance().sendVoiceCode(LoginVerificationActivity.this, LoginVerificationActivity.this, user.getMobile());
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_call:

                // Without CALL_PHONE permission, an explanation dialog leads to the permission
                // request and no call is placed; the user must tap again after granting.
                if (ActivityCompat.checkSelfPermission(LoginVerificationActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    // 权限处理
                    DialogUtil.getAlertDialog(LoginVerificationActivity.this, "权限", "需要使用电话权限拨打客服电话",
                            "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionDialog.show(LoginVerificationActivity.this, Manifest.permission.CALL_PHONE, "【电话】", new PermissionDialog.PermissionComplete() {
                                        @Override
                                        public void onRequestComplete(boolean isAgree) {

                                        }
                                    });
                                }
                            }).show();

                } else {

                    // On confirm, ACTION_CALL dials service_phone directly instead of opening the
                    // dialer; this path needs the permission checked above.
                    DialogUtil.getAlertDialog(LoginVerificationActivity.this, "拨打电话", "是否拨打" + tv_phone_num.getText().toString().trim(),
                            "确定", "取消", new DialogInterface.OnClickListener() {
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
            case R.id.tv_vericode:

                ProtocolBill.getInstance().getLoginVerificationcode(this, this, user.getUserid(), user.getMobile());
                break;
            case R.id.tv_send_voice_code:
                showSendVoice();
                break;
            case R.id.tv_next:
                // An empty code only shows a toast; no request is sent.
                if (verify())
                    ProtocolBill.getInstance().loginVerificationcode(this, this, user.getUserid(), user.getMobile(), et_vericode.getText().toString());
                break;
        }
    }

    private boolean verify() {
        // 验证码必填
        if (TextUtils.isEmpty(et_vericode.getText().toString())) {
            showToast(getResources().getString(R.string.ui_code));
            return false;
        }
        return true;
    }

    /**
     * Cancelling the previous timer first means only one countdown ever updates the button. Each
     * tick recomputes the seconds from the start time, so delayed ticks do not drift. For example,
     * a tick 12,500 ms after the start gives 12500/1000 = 12, so the button shows 48秒; at 60 s or
     * more it re-enables.
     */
    private void startTickTask() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                long l = System.currentTimeMillis();
                second = (int) ((l - time_last) / 1000);
                second = 60 - second;
                if (second <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_vericode.setBackgroundResource(R.drawable.ic_code_grey);
                            tv_vericode.setEnabled(true);
                            tv_vericode.setText("获取验证码");
                        }

                    });
                    // Cancelling both the task and the timer stops further ticks and ends the
                    // timer thread.
                    task.cancel();
                    timer.cancel();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_vericode.setText(second + "秒");
                        }
                    });
                }
            }
        };
        // Set before scheduling, so the first run, with zero delay, shows 60秒.
        time_last = System.currentTimeMillis();
        timer.schedule(task, 0, 1000);
        // The button stays disabled until the tick that reaches zero re-enables it.
        tv_vericode.setEnabled(false);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so it no longer posts view updates after the activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
