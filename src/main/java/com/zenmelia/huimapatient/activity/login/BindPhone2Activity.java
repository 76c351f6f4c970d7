/*
 * Second step of binding a phone number: the user types the SMS code sent to the number passed in,
 * and getBindNumber submits that code with the token. Every reply comes back through
 * onTaskSuccess, chosen by request code. The bind reply caches the user, sets the push alias and
 * goes either to a stored target action or to TaskActivity. The customer-service reply fills in
 * and caches the service phone. A 60-second TimeCount starts on entry and restarts on each resend,
 * keeping the resend button disabled while it runs, and onDestroy cancels it.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Set;

/**
 * 绑定手机号，输入验证码
 */
public class BindPhone2Activity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    private EditText et_code;
    private String phone_number;
    private String token;
    private TextView tv_login;
    private TextView tv_getcode;
    /**
     * A non-empty "WEIXIN_CODE" extra switches the SMS type of a resend from "01" to "05". A null
     * or empty value keeps "01".
     */
    private String wx_code = null;
    private TimeCount time;
    private UserModel userModel;
    private String service_phone;
    private TextView tv_kefu_phone;

    public BindPhone2Activity() {
        super(R.layout.act_bind_phone_2);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        // The send-code reply needs no handling, because the countdown was already started when
        // the request went out.
        if ("rq_get_code_number".equals(bm.getRequest_code())) {

        } else if ("rq_get_bind_number".equals(bm.getRequest_code())) {
            // Replaces the UserModel taken from the intent, so later code sees the server's bound
            // user.
            userModel = (UserModel) bm.getResult();
            SPUtil.saveObjectToShare("key_userinfo", userModel);
            JPushInterface.setAlias(this, userModel.getUserid(),
                    new TagAliasCallback() {

                        @Override
                        public void gotResult(int code, String alias,
                                              Set<String> tags) {

                        }
                    });
            showToast(R.string.ui_login_success);

            // A non-empty "activityName" in shared preferences is used as an intent action to
            // return to. When its name matches one of the two known screens and a matching model
            // is cached, that model is attached as "data".
            String activityName = SPUtil.getString("activityName");
            if (!TextUtils.isEmpty(activityName)) {
                Intent intent = new Intent();
                intent.setAction(activityName);

                if ("KnowledgeInfoPatientActivity".equals(activityName)
                        && null != SPUtil.getObjectFromShare("KnowledgeModel")) {
                    intent.putExtra("data", (KnowledgeModel) SPUtil.getObjectFromShare("KnowledgeModel"));
                }

                if ("DoctorInfoActivity".equals(activityName)
                        && null != SPUtil.getObjectFromShare("MyDoctorModel")) {
                    intent.putExtra("data", (MyDoctorModel) SPUtil.getObjectFromShare("MyDoctorModel"));
                }
                startActivity(intent);
                // Only this path passes NewRegistActivity to popActivityByClass before finishing.
                // The TaskActivity path below finishes this screen alone.
                popActivityByClass(NewRegistActivity.class);
                finish();
            } else {
                startActivity(TaskActivity.class);
                finish();
            }
        } else if ("rq_getCustomerMobile".equals(bm.getRequest_code())) {
            ServicePhone servicePhone = (ServicePhone) bm.getResult();
            // An empty tel leaves service_phone and the cached value unchanged, and the label is
            // set to whatever service_phone already held.
            if (!TextUtils.isEmpty(servicePhone.getTel())) {
                service_phone = servicePhone.getTel();
                SPUtil.saveString("key_service_phone", servicePhone.getTel());
            }
            tv_kefu_phone.setText(service_phone);
        }
    }


    @Override
    public void findIds() {
        initTitle(R.string.ui_bind_phone_2);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_kefu_phone = (TextView) findViewById(R.id.tv_kefu_phonenumber);

        // 客服电话
        service_phone = SPUtil.getString("key_service_phone");
        // The number is cached under "key_service_phone". The request goes out only while that
        // cache is empty, and its reply fills the cache for later screens.
        if (TextUtils.isEmpty(service_phone)) {
            // 电话
            ProtocolBill.getInstance().getCustomerMobile(this, this);
        } else {
            tv_kefu_phone.setText(service_phone);
        }
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        phone_number = intent.getStringExtra("phone_number");
        userModel = (UserModel) intent.getSerializableExtra("userModel");
        wx_code = intent.getStringExtra("WEIXIN_CODE");
        // 60000 ms in total with 1000 ms ticks. Starting here means the resend button is disabled
        // right away, since a code was presumably just sent by the previous step.
        time = new TimeCount(60000l, 1000l);
        time.start();
        tv_login.setOnClickListener(this);

        tv_kefu_phone.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The emptiness check uses the trimmed text, but the code is sent untrimmed.
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    showToast(R.string.ui_code);
                } else {
                    hideKeyboard();
                    // 微信登录后绑定手机号
                    ProtocolBill.getInstance().getBindNumber(
                            this,
                            this,
                            phone_number,
                            et_code.getText().toString(),
                            token);
                }
                break;
            case R.id.tv_getcode:
                //获取验证码
                hideKeyboard();
                String smstype;
                if (null != wx_code && !wx_code.isEmpty()) {
                    smstype = "05";
                } else {
                    smstype = "01";
                }
                ProtocolBill.getInstance().getCodeNumber(this, this, phone_number, "3", smstype);
                // Calling start again restarts the countdown from the full 60 seconds and disables
                // the button again.
                time.start();
                break;

            case R.id.tv_kefu_phonenumber:
                // Without CALL_PHONE, a notice dialog leads on to PermissionDialog's request. Its
                // completion callback is empty, so after granting, the user has to tap the number
                // again to call.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(
                            this
                            , "权限"
                            , "需要使用电话权限拨打客服电话"
                            , "我知道了"
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionDialog.show(BindPhone2Activity.this, Manifest.permission.CALL_PHONE, "【电话】", new PermissionDialog.PermissionComplete() {
                                        @Override
                                        public void onRequestComplete(boolean permissionState) {

                                        }
                                    });
                                }
                            }).show();

                } else {
                    DialogUtil.getAlertDialog(
                            this, "拨打电话", "是否拨打" + tv_kefu_phone.getText().toString().trim(), "确定", "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    // Dials service_phone, while the prompt shows the label text.
                                    // Both hold the same value once either the cache or the reply
                                    // has set it.
                                    intent.setData(Uri.parse("tel:" + service_phone));
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;

        }
    }

    /**
     * Hides the soft keyboard using the window token of the currently focused view, before a
     * request is sent.
     */
    private void hideKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request 100 is passed up to this screen's caller, and this screen
        // closes.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // When the count ends, the button is re-enabled and gets its green background and
            // prompt text back.
            tv_getcode.setEnabled(true);
            tv_getcode.setBackgroundResource(R.drawable.ic_code_green);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode.setEnabled(false);
            tv_getcode.setBackgroundResource(R.drawable.ic_code_grey);
            // Integer division drops the fraction, so 45800 ms left shows "45秒".
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
