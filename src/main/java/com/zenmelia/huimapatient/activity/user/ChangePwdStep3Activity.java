/*
 * Third step of a password reset. It reads the phone number and verification code from the
 * launching intent, checks a new password that is typed twice, and sends phone, code and both
 * passwords to the server through ProtocolBill.forgetPSWD. Only the "rq_forget_pswd" response is
 * handled: it shows the server message, then a success toast, then closes the screen. A result for
 * request code 100 with RESULT_OK is passed back to the caller before this screen closes.
 */
package com.zenmelia.huimapatient.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdStep3Activity extends BaseProtocolActivity implements RequestCodeSet,
        View.OnClickListener {
    /**
     * Both values come from the intent's "data" map and are sent unchanged with the reset request.
     */
    private String phone, code;

    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_password_confirm)
    EditText et_password_confirm;

    public ChangePwdStep3Activity() {
        super(R.layout.activity_changepwdstep3);
    }

    @Override
    public void findIds() {
        ButterKnife.bind(this);
        initTitle("输入验证码");
        title.getLeft().setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The "data" extra is cast to a HashMap read by the keys "phone" and "code". If the intent
        // has no extras at all, getExtras() returns null and this line throws.
        Map<String, String> data = (HashMap<String, String>) getIntent().getExtras().get("data");
        phone = data.get("phone");
        code = data.get("code");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_next:
                // The request is sent only after every password check passes, and the keyboard is
                // hidden first.
                if (checkPswd()) {
                    hideKeyboard();
                    ProtocolBill.getInstance().forgetPSWD(this, this, phone, code,
                            et_password.getText().toString(),
                            et_password_confirm.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. First a blank or
     * whitespace-only entry is rejected. Next the untrimmed length must be 6 to 16, so "abc12" (5
     * characters) fails while 16 characters pass. Last, the confirm field must match exactly.
     */
    private boolean checkPswd() {
        String mpassword = et_password.getText().toString();
        if (TextUtils.isEmpty(mpassword.trim())) {
            showToast(R.string.tip_password_rule);
            return false;
        } else if (mpassword.length() < 6 || mpassword.length() > 16) {
            showToast(R.string.ui_input_password2);
            return false;
        } else if (!mpassword.equals(et_password_confirm.getText().toString())) {
            showToast(R.string.ui_password_notsame);
            return false;
        }
        return true;
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onTaskSuccess(BaseModel data) {
        // Responses to other requests are ignored here.
        if ("rq_forget_pswd".equals(data.getRequest_code())) {
            showToast(data.getError_msg());
            showToast(R.string.tip_modify_success);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK is forwarded as this activity's own result, so the
        // activity that started it also sees success.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            finish();
        }
    }
}
