/*
 * Password change screen that also offers a one-tap call to customer service. initViews reads the
 * service number from SPUtil under "key_service_phone" and fetches it from the server only when
 * that cache is empty; onTaskSuccess then caches and shows the reply. Save validates the new
 * password locally, then sends the old and new passwords. A non-null user result sets RESULT_OK
 * and closes the screen. Tapping the number requires CALL_PHONE: without it, an explanation dialog
 * leads to a permission request, and with it a confirm dialog places the call.
 */
package com.zenmelia.huimapatient.activity.user;

import android.Manifest;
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

public class ChangePswdActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    private EditText et_old_psw;
    private EditText et_password;
    private EditText et_password_confirm;
    private TextView tv_save;
    private TextView tv_kefu_phonenumber;

    /**
     * Current user, loaded in initViews. Its id goes with the change request.
     */
    private UserModel user;

    public ChangePswdActivity() {
        super(R.layout.act_change_pswd);
    }

    @Override
    public void onTaskSuccess(BaseModel task) {
        if ("rq_change_pswd".equals(task.getRequest_code())) {
            UserModel model = (UserModel) task.getResult();
            // Only a non-null result counts as success. Otherwise the screen stays open and this
            // method shows nothing.
            if (model != null) {
                setResult(RESULT_OK);
                showToast(R.string.tip_modify_success);
                finish();
            }
        }else if("rq_getCustomerMobile".equals(task.getRequest_code())){
            ServicePhone servicePhone= (ServicePhone) task.getResult();
            // Only a non-blank number replaces service_phone and the cached copy. Either way, the
            // label is then set to whatever service_phone holds.
            if(!TextUtils.isEmpty(servicePhone.getTel())){
                service_phone = servicePhone.getTel();
                SPUtil.saveString("key_service_phone",servicePhone.getTel());

            }
            tv_kefu_phonenumber.setText(service_phone);
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_change_psd);
        et_old_psw = (EditText) findViewById(R.id.et_old_psw);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_kefu_phonenumber = (TextView) findViewById(R.id.tv_kefu_phonenumber);

    }

    @Override
    public void initViews() {
        user = getNowUser();
        tv_save.setOnClickListener(this);
        et_old_psw.setOnClickListener(this);
        tv_kefu_phonenumber.setOnClickListener(this);
        // Reading the cache first avoids a server request on each visit. The request is made only
        // while nothing has been cached.
        service_phone = SPUtil.getString("key_service_phone");
        if(TextUtils.isEmpty(service_phone)){
            ProtocolBill.getInstance().getCustomerMobile(this,this);
        }else{
            tv_kefu_phonenumber.setText(service_phone);
        }
    }
    /**
     * Number that is actually dialled. It is filled from the cache or from the server reply.
     */
    private String service_phone;
    /**
     * Validates the new password only; the old one is sent unchecked. It must be non-blank, 6 to
     * 16 characters long inclusive, and equal to the confirmation. For example, "abc12" (5
     * characters) shows ui_input_password2, and "abc123" confirmed as "abc124" shows
     * ui_password_notsame.
     */
    private boolean check() {
        String s = et_password.getText().toString();
        if (TextUtils.isEmpty(s.trim())) {
            showToast(R.string.tip_password_rule);
            return false;
        } else if (s.length() < 6 || s.length() > 16) {
            showToast(R.string.ui_input_password2);
            return false;
        } else if (s.length() >= 6 && s.length() <= 16) {
            if (s.equals(et_password_confirm.getText().toString())) {
                return true;
            } else {
                showToast(R.string.ui_password_notsame);
                return false;
            }
        } else {
            showToast(R.string.ui_input_password2);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                if (check()) {
                    hideKeyboard();
                    ProtocolBill.getInstance().changePswd(this, this, user.getUserid(), et_old_psw.getText().toString(),
                            et_password.getText().toString());
                }
                break;
            case R.id.tv_kefu_phonenumber:
                // ACTION_CALL dials without user confirmation in the dialer, so the permission is
                // checked first. On this path the method returns without any call dialog, and the
                // request's completion callback does nothing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(this, "权限", "需要使用电话权限拨打客服电话", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionDialog.show(ChangePswdActivity.this, Manifest.permission.CALL_PHONE, "【电话】", new PermissionDialog.PermissionComplete() {
                                @Override
                                public void onRequestComplete(boolean b) {
                                }
                            });
                        }
                    }).show();

                    return;
                }
                // The confirm text shows the label's text, while the call itself uses the
                // service_phone field.
                DialogUtil.getAlertDialog(this, "拨打电话", "是否拨打" + tv_kefu_phonenumber.getText().toString(), "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + service_phone);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard through the focused view's window token, once the new password has
     * passed check.
     */
    private void hideKeyboard() {
        // 隐藏键盘
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), 0);
    }
}
