/*
 * First step of password recovery: the user enters a phone number, requests an SMS or voice code,
 * and submits the code for checking. Requests go through ProtocolBill with this activity as the
 * callback. onTaskSuccess starts the 60-second countdown after rq_getcode, and after
 * rq_checkVerificationCode it opens ForgetPswd2Activity with phone and code under request 100. A
 * RESULT_OK from that step closes this screen too. The service number follows the same
 * cache-or-fetch and dial-with-permission path as BindPhoneActivity.
 */
package com.zenmelia.huimapatient.activity.login;

import android.Manifest;
import android.app.Activity;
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

import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;

import java.util.HashMap;

public class ForgetPswd1Activity extends BaseProtocolActivity implements View.OnClickListener,RequestCodeSet {

    private EditText et_phone, et_code;
    private TextView tv_getcode, tv_next,tv_kefu_phonenumber,tv_send_voice_code;
    /**
     * Created in initViews, started only when the rq_getcode reply arrives, and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    private String service_phone;

    public ForgetPswd1Activity() {
        super(R.layout.act_forget1);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        if ("rq_getcode".equals(model.getRequest_code())) {
            // The countdown begins when the server confirms the send, not when the button is
            // tapped.
            time.start();
            showToast(model.getError_msg());
        } else if ("rq_checkVerificationCode".equals(model.getRequest_code())) {
            // ForgetPswd2Activity reads these two keys back from its "data" extra, so the key
            // names must match on both screens.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("phone", et_phone.getText().toString());
            params.put("code", et_code.getText().toString());
            // Request code 100 is the one onActivityResult checks to close this screen after the
            // password is reset.
            startActivityForResult(ForgetPswd2Activity.class, params, 100);
        } else if ("rq_getCustomerMobile".equals(model.getRequest_code())) {
            ServicePhone servicePhone=(ServicePhone) model.getResult();
            if (!TextUtils.isEmpty(servicePhone.getTel())) {
                service_phone=servicePhone.getTel();
                //缓存下来
                SPUtil.saveString("key_service_phone", servicePhone.getTel());
            }
            tv_kefu_phonenumber.setText(service_phone);
        }
    }

    @Override
    public void findIds() {
        initTitle("找回密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_kefu_phonenumber = (TextView) findViewById(R.id.tv_kefu_phonenumber);
        tv_send_voice_code = (TextView) findViewById(R.id.tv_send_voice_code);
        service_phone = SPUtil.getString("key_service_phone");
        if (TextUtils.isEmpty(service_phone)) {
            ProtocolBill.getInstance().getCustomerMobile(this, this);
        } else {
            tv_kefu_phonenumber.setText(service_phone);
        }
    }

    @Override
    public void initViews() {
        // 60000 ms total with 1000 ms ticks gives one label update per second.
        time = new TimeCount(60000, 1000);
        tv_getcode.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_kefu_phonenumber.setOnClickListener(this);
        tv_send_voice_code.setOnClickListener(this);
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled with its blue background and
            // original text.
            tv_getcode.setEnabled(true);
            tv_getcode.setBackgroundResource(R.drawable.shape_round_blue);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows whole remaining seconds by integer division;
            // for example, 45300 ms left displays "45秒".
            tv_getcode.setEnabled(false);
            tv_getcode.setBackgroundResource(R.drawable.shape_round_grey);
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 检查是否正确
     */
    private boolean checkInput() {
        // Same rule as BindPhoneActivity: non-blank, exactly 11 untrimmed characters, then
        // StringUtil.isNO.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || et_phone.getText().toString().length() != 11) {
            showToast(R.string.tip_phone_rule);
            return false;
        } else {
            if (!StringUtil.isNO(et_phone.getText().toString())) {
                showToast(R.string.tip_phone_wrong);
                return false;
            }
        }
        return true;
    }

    private void showSendVoice() {
        // The voice code request is sent only after the user confirms the dialog, using the
        // trimmed number.
        DialogUtil.getAlertDialogNoTitle(this, "我们将向您发送语音验证码，请注意接听电话，来电显示为随机号码。", "接听", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProtocolBill.getInstance().sendVoiceCode(ForgetPswd1Activity.this, ForgetPswd1Activity.this, et_phone.getText().toString().trim());
            }
        }).show();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                if (checkInput()) {
                    hideKeyboard();
                    // Type "2" is used here and in checkVerificationCode below; both calls pass
                    // the same value.
                    ProtocolBill.getInstance().getCode(this, this, et_phone.getText().toString(), "2");
                }
                break;
            case R.id.tv_next:
                if (checkInput()) {
                    // A blank code shows a tip, and the break leaves the switch without calling
                    // the server.
                    if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                        showToast(R.string.ui_code);
                        break;
                    }
                    hideKeyboard();
                    ProtocolBill.getInstance().checkVerificationCode(this, this
                            , et_phone.getText().toString()
                            , et_code.getText().toString()
                            , "2");
                }
                break;
            case R.id.tv_kefu_phonenumber:
                // Without CALL_PHONE, the permission flow runs and the method returns; the user
                // taps again to dial once it is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(this, "权限", "需要使用电话权限拨打客服电话", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionDialog.show(ForgetPswd1Activity.this, Manifest.permission.CALL_PHONE, "【电话】", new PermissionDialog.PermissionComplete() {
                                @Override
                                public void onRequestComplete(boolean isGranted) {

                                }
                            });
                        }
                    }).show();
                    return;
                }
                // The dialog shows the TextView text, but the call is placed to service_phone.
                DialogUtil.getAlertDialog(this, "拨打电话", "是否拨打" + tv_kefu_phonenumber.getText().toString().trim(), "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + service_phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.tv_send_voice_code:
                if (checkInput()) {
                    showSendVoice();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Closing on success keeps back navigation from returning to the code-entry
                // screen.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling prevents onTick and onFinish from touching views after the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

}
