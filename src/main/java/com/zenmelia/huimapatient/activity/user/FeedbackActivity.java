/*
 * Feedback screen with a customer-service number. The right title button submits the typed text
 * with the user id, and the "rq_feedback" response toasts and closes. The service number is read
 * from SPUtil under "key_service_phone". Only when that is empty is it fetched from the server,
 * and a non-empty reply is cached. Tapping the number checks CALL_PHONE and then asks before
 * dialing service_phone.
 */
package com.zenmelia.huimapatient.activity.user;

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
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;

public class FeedbackActivity extends BaseProtocolActivity implements RequestCodeSet,
        View.OnClickListener {
    private EditText et_feedback;
    private TextView tv_phone;
    private UserModel user;
    /**
     * The number that is dialed. The confirmation dialog shows tv_phone's text, while the call
     * itself uses this field.
     */
    private String service_phone;

    public FeedbackActivity() {
        super(R.layout.act_feedback);
    }

    @Override
    public void onTaskSuccess(BaseModel data) {
        if ("rq_feedback".equals(data.getRequest_code())) {
            showToast("反馈成功");
            finish();
        } else if ("rq_getCustomerMobile".equals(data.getRequest_code())) {
            ServicePhone result = (ServicePhone) data.getResult();
            // An empty number from the server neither overwrites the field nor the cache, so the
            // label keeps whatever was read from SPUtil.
            if (!TextUtils.isEmpty(result.getTel())) {
                service_phone = result.getTel();
                SPUtil.saveString("key_service_phone", result.getTel());
            }
            tv_phone.setText(service_phone);
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_user_feedback);
        // The title's right button becomes the submit button and is handled as tv_right in
        // onClick.
        title.getRight().setText(R.string.ui_submit);
        et_feedback = (EditText) findViewById(R.id.et_feed);
        tv_phone = (TextView) findViewById(R.id.tv_phonenumber);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        title.getRight().setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        service_phone = SPUtil.getString("key_service_phone");
        // The network is asked only on a cache miss. Once a number is cached, later visits always
        // use the cached value.
        if (TextUtils.isEmpty(service_phone)) {
            ProtocolBill.getInstance().getCustomerMobile(this, this);
        } else {
            tv_phone.setText(service_phone);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The keyboard is hidden whether or not the text passes the blank check.
                hideKeyboard();
                // Whitespace-only text is rejected, but non-blank text is sent untrimmed.
                if (!TextUtils.isEmpty(et_feedback.getText().toString().trim())) {
                    ProtocolBill.getInstance().feedback(this,
                            this,
                            user.getUserid(), et_feedback.getText().toString());
                } else {
                    showToast(R.string.tip_feedback);
                }
                break;
            case R.id.tv_phonenumber:
                // Without CALL_PHONE, an explanation dialog opens the permission request. Its
                // completion callback is empty, so the user must tap the number again after
                // granting.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(this, "权限", "需要使用电话权限拨打客服电话", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionDialog.show(FeedbackActivity.this, Manifest.permission.CALL_PHONE
                                    , "【电话】", new PermissionDialog.PermissionComplete() {
                                        @Override
                                        public void onRequestComplete(boolean b) {
                                        }
                                    });
                        }
                    }).show();
                } else {
                    DialogUtil.getAlertDialog(this, "拨打电话", "是否拨打" + tv_phone.getText().toString(), "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_CALL dials at once, without the dialer screen, which is why
                            // CALL_PHONE is checked first.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + service_phone));
                            startActivity(intent);
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }
}
