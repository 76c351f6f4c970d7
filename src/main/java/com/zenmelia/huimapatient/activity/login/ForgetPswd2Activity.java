/*
 * Second step of password recovery: the phone and code from ForgetPswd1Activity's "data" extra map
 * are sent with the new password and its confirmation through ProtocolBill.forgetPSWD.
 * onTaskSuccess shows the server message and closes the screen when rq_forget_pswd returns. It
 * also fills the service number, which comes from the SPUtil cache or a request made when the
 * cache is empty. Tapping that number dials after the CALL_PHONE permission check and a
 * confirmation dialog.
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

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPswd2Activity extends BaseProtocolActivity implements View.OnClickListener,RequestCodeSet {

    private EditText et_password, et_password_confirm;
    private TextView tv_next,tv_kefu_phonenumber;
    /**
     * phone and code are set once in initViews and sent unchanged with the new password.
     */
    private String phone, code,service_phone;
    Timer timer;
    TimerTask task;
    int second;
    long time_last;

    public ForgetPswd2Activity() {
        super(R.layout.act_forget2);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        if ("rq_forget_pswd".equals(model.getRequest_code())) {
            showToast(model.getError_msg());
            // The screen closes after the reset reply, returning to ForgetPswd1Activity.
            finish();
        } else if ("rq_getCustomerMobile".equals(model.getRequest_code())) {
            ServicePhone servicePhone=(ServicePhone) model.getResult();
            if (!TextUtils.isEmpty(servicePhone.getTel())) {
                service_phone=servicePhone.getTel();
                //缓存下来
                SPUtil.saveString("key_service_phone", servicePhone.getTel());
            }
            // An empty tel from the server leaves service_phone as it was, and the cache is
            // written only for a non-empty value.
            tv_kefu_phonenumber.setText(service_phone);
        }
    }

    @Override
    public void findIds() {
        initTitle("修改密码");
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_kefu_phonenumber = (TextView) findViewById(R.id.tv_kefu_phonenumber);
        service_phone = SPUtil.getString("key_service_phone");
        if (TextUtils.isEmpty(service_phone)) {
            ProtocolBill.getInstance().getCustomerMobile(this, this);
        } else {
            tv_kefu_phonenumber.setText(service_phone);
        }
    }

    @Override
    public void initViews() {
        // Requires a "data" extra holding a HashMap with String values under "phone" and "code",
        // as ForgetPswd1Activity builds it.
        HashMap data = (HashMap) this.getIntent().getExtras().get("data");
        phone = (String) data.get("phone");
        code = (String) data.get("code");
        tv_next.setOnClickListener(this);
        tv_kefu_phonenumber.setOnClickListener(this);
    }

    /**
     * 检查密码是否正确
     */
    private boolean checkPswd() {
        // The password must be non-blank and 6 to 16 characters by raw length, spaces included,
        // and must equal the confirmation. For example, "abc12" (5 characters) shows
        // ui_input_password2, while "abcdef" against "abcdeg" shows ui_password_notsame.
        String pswd = et_password.getText().toString();
        if (TextUtils.isEmpty(pswd.trim())) {
            showToast(R.string.tip_password_rule);
            return false;
        } else if (pswd.length() < 6 || pswd.length() > 16) {
            showToast(R.string.ui_input_password2);
            return false;
        }
        String pswd1 = et_password_confirm.getText().toString();
        if (!pswd.equals(pswd1)) {
            showToast(R.string.ui_password_notsame);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                if (checkPswd()) {
                    hideKeyboard();
                    // Both the password and its confirmation are sent, after checkPswd has made
                    // them equal.
                    ProtocolBill.getInstance().forgetPSWD(this, this, phone, code, et_password.getText().toString(), et_password_confirm.getText().toString());
                }
                break;
            case R.id.tv_kefu_phonenumber:
                // Without CALL_PHONE, the explanation and permission dialogs run and the method
                // returns without dialing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(this, "权限", "需要使用电话权限拨打客服电话", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionDialog.show(ForgetPswd2Activity.this, Manifest.permission.CALL_PHONE, "【电话】", new PermissionDialog.PermissionComplete() {
                                @Override
                                public void onRequestComplete(boolean isGranted) {

                                }
                            });
                        }
                    }).show();
                    return;
                }
                // The dialog text comes from the TextView, while the dial URI uses service_phone.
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
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the currently focused view.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
}
