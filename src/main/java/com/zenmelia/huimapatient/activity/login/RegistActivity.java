/*
 * Registers a new account from a phone number, an SMS or voice verification code and a password,
 * then signs the new user in to the Easemob chat server and opens BaseInfoActivity for profile
 * details. Views are bound in findIds and wired in initViews. Every button lands in onClick, which
 * validates input and fires ProtocolBill requests with this activity as the callback. Replies come
 * back to onTaskSuccess, which branches on the request code: a code request starts the resend
 * countdown, a registration result starts chat login and the next screen, and a customer-service
 * lookup fills in and caches the support number. When BaseInfoActivity returns RESULT_OK under
 * request 100, this screen passes RESULT_OK to its own caller and closes.
 */
package com.zenmelia.huimapatient.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;

public class RegistActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    private TextView tv_kefu_phonenumber;
    private EditText et_phone;
    private ImageView im_display_pass;
    private TextView tv_send_voice_code;
    private TextView tv_display_pass;
    private EditText et_code;
    private TextView tv_getcode;
    private TextView tv_next;
    private TextView tv_protocol;
    private EditText et_password;//密码

    /**
     * Support number that is both shown and dialled; initViews reads it from SPUtil under
     * "key_service_phone", and the server is asked for it only when that is empty.
     */
    private String service_phone;
    /**
     * Created in initViews before any click can lead to time.start() in onTaskSuccess, and
     * cancelled in onDestroy.
     */
    private TimeCount time;//验证码重发倒计时

    public RegistActivity() {
        super(R.layout.act_regist);

    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        if ("rq_getcode".equals(model.getRequest_code())) {
            // The countdown starts only after the server accepts the code request, so a failed
            // request leaves the button usable.
            time.start();
            // Shows the server's own message text, even on success.
            showToast(model.getError_msg());
        } else if ("rq_regist".equals(model.getRequest_code())) {
            UserModel user = (UserModel) model.getResult();
            //注册成功登录聊天服务器
            ZenmeLiaApplication.getInstance().initChat();
            // Logs in with the new user id and a fixed password literal; the result is only
            // logged, so registration carries on whether or not chat login succeeds.
            EMChatManager.getInstance().login(user.getUserid(), "888888", new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The group and conversation loading is posted to the UI thread through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.i("RegistActivity", "登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    Log.d("RegistActivity", "登陆聊天服务器失败！");
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            // Auto-login is turned on at once, without waiting for the login callback.
            EMChat.getInstance().setAutoLogin(true);
            // Opens the next screen while chat login is still in progress; request code 100 is the
            // one onActivityResult checks for.
            startActivityForResult(BaseInfoActivity.class, user.getUserid(), 100);
        } else if ("rq_getCustomerMobile".equals(model.getRequest_code())) {//获取客服电话号码
            ServicePhone servicePhone = (ServicePhone) model.getResult();
            // A blank tel keeps the earlier service_phone value, which may be null, and that value
            // is still written to the label.
            if (!TextUtils.isEmpty(servicePhone.getTel())) {
                service_phone = servicePhone.getTel();
                SPUtil.saveString("key_service_phone", servicePhone.getTel());
            }
            tv_kefu_phonenumber.setText(service_phone);
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_title_regist);
        // The title's left button arrives in onClick as R.id.tv_left and goes back to
        // LoginActivity.
        title.getLeft().setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        im_display_pass = (ImageView) findViewById(R.id.im_display_pass);
        tv_send_voice_code = (TextView) findViewById(R.id.tv_send_voice_code);
        tv_display_pass = (TextView) findViewById(R.id.tv_display_pass);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);

        tv_kefu_phonenumber = (TextView) findViewById(R.id.tv_kefu_phonenumber);
    }

    @Override
    public void initViews() {
        // 60000 ms in total with a tick every 1000 ms, so the button stays locked for about a
        // minute after each accepted code request.
        time = new TimeCount(60000, 1000);
        tv_getcode.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_kefu_phonenumber.setOnClickListener(this);

        // The cached number is used first, which skips the network call on later visits.
        service_phone = SPUtil.getString("key_service_phone");//获取客服电话

        tv_send_voice_code.setOnClickListener(this);
        im_display_pass.setOnClickListener(this);
        tv_display_pass.setOnClickListener(this);
        if (TextUtils.isEmpty(service_phone)) {
            ProtocolBill.getInstance().getCustomerMobile(this, this);
        } else {
            tv_kefu_phonenumber.setText(service_phone);
        }
    }

    //信息判断是否正确
    private boolean checkRegist() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || et_phone.getText().toString().length() != 11) {
            showToast(R.string.tip_phone_rule);
            return false;
        }
        if (!StringUtil.isNO(et_phone.getText().toString())) {
            showToast(R.string.tip_phone_wrong);
            return false;
        }
        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            showToast(R.string.ui_code);
            return false;
        }
        String userPass = et_password.getText().toString();
        if (TextUtils.isEmpty(userPass.trim())) {
            showToast(R.string.tip_password_rule);
            return false;
        }
        if (userPass.length() < 6 || userPass.length() > 16) {
            showToast(R.string.ui_input_password2);
            return false;
        }

        return true;
    }

    /**
     * Drives tv_getcode through the countdown: every tick disables it, turns it grey and shows the
     * whole seconds left, and onFinish enables it again, turns it blue and restores the original
     * label.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_getcode.setEnabled(true);
            tv_getcode.setBackgroundResource(R.drawable.shape_round_blue);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode.setEnabled(false);
            tv_getcode.setBackgroundResource(R.drawable.shape_round_grey);
            // Integer division truncates, so 45500 ms left shows as "45秒".
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    //显示发送语音
    private void showSendVoice() {
        DialogUtil.getAlertDialogNoTitle(this, "我们将向您发送语音验证码，请注意接听电话，来电显示为随机号码。",
                "接听", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProtocolBill.getInstance().sendVoiceCode(RegistActivity.this, RegistActivity.this, et_phone.getText().toString().trim());
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                startActivity(LoginActivity.class);
                break;
            case R.id.tv_getcode://获取验证码
                // Repeats the phone checks from checkRegist, so a code request never goes out for
                // a malformed number.
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())
                        || et_phone.getText().toString().length() != 11) {
                    showToast(R.string.tip_phone_rule);
                    return;
                }
                if (!StringUtil.isNO(et_phone.getText().toString())) {
                    showToast(R.string.tip_phone_wrong);
                    return;
                }
                hideKeyboard();
                ProtocolBill.getInstance().getCode(this, this, et_phone.getText().toString(), "1");
                break;
            case R.id.tv_send_voice_code://语音验证码
                // Same phone checks as the SMS button, done before the confirmation dialog is
                // shown.
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())
                        || et_phone.getText().toString().length() != 11) {
                    showToast(R.string.tip_phone_rule);
                    return;
                }
                if (!StringUtil.isNO(et_phone.getText().toString())) {
                    showToast(R.string.tip_phone_wrong);
                    return;
                }
                showSendVoice();
                break;
            case R.id.tv_next://注册
                // The request is sent only when checkRegist passes, and the field values are sent
                // untrimmed.
                if (checkRegist()) {
                    hideKeyboard();
                    ProtocolBill.getInstance().register(this, this,
                            et_phone.getText().toString(),
                            et_password.getText().toString(),
                            et_code.getText().toString());
                }
                break;
            case R.id.tv_protocol://查看用户协议
                startActivity(UserProtocolActivity.class);
                break;
            case R.id.tv_kefu_phonenumber://拨打客服电话
                //判断操作权限
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(this, "权限", "需要使用电话权限拨打客服电话", "我知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionDialog.show(RegistActivity.this, Manifest.permission.CALL_PHONE,
                                            "【电话】", new PermissionDialog.PermissionComplete() {
                                                @Override
                                                public void onRequestComplete(boolean isOk) {
                                                }
                                            });
                                }
                            }).show();
                    return;
                }
                // The dialog shows the label text but the call dials service_phone; the two match
                // whenever the label was filled from service_phone.
                DialogUtil.getAlertDialog(this, "拨打电话", "是否拨打" + tv_kefu_phonenumber.getText().toString().trim(), "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + service_phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.im_display_pass://显示密码
            case R.id.tv_display_pass:
                // The selected state of im_display_pass is the single flag shared by both toggles;
                // selected means the password is shown as plain text.
                if (im_display_pass.isSelected()) {
                    im_display_pass.setSelected(false);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    im_display_pass.setSelected(true);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the display mode is switched.
                et_password.setSelection(et_password.length());
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the soft keyboard using the window token of the view that currently has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating views after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from BaseInfoActivity closes registration, and RESULT_OK is
        // passed on to this screen's caller.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
