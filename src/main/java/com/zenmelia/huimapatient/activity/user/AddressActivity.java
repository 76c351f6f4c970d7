/*
 * Edits the signed-in user's mailing address. initViews fills the field from the current user and
 * puts the cursor at the end of the text. The title's save action resubmits the profile with the
 * new address. A successful "rq_edit_user" response stores the updated user locally and closes the
 * screen with RESULT_OK.
 */
package com.zenmelia.huimapatient.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;

public class AddressActivity extends BaseProtocolActivity implements
        View.OnClickListener {
    private EditText et_address;
    UserModel user;

    public AddressActivity() {
        super(R.layout.act_address);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if (bm.getRequest_code().equals("rq_edit_user")) {
            // The local copy changes only after the server confirms. The cached user under
            // "key_userinfo" is then rewritten with the new address.
            user.setAddress(et_address.getText().toString());
            SPUtil.saveObjectToShare("key_userinfo", user);
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void findIds() {
        et_address = (EditText) findViewById(R.id.et_address);
    }


    @Override
    public void initViews() {
        user = getNowUser();
        initTitle("通讯地址");
        title.getRight().setText("保存");
        title.getRight().setOnClickListener(this);
        et_address.setText(user.getAddress());
        et_address.setSelection(et_address.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Every profile field other than the address is resent unchanged from the cached
                // user.
                ProtocolBill.getInstance().editUserInfo3(AddressActivity.this,
                        this, user.getUserid(), user.getUsersex(),
                        user.getProviceid(), user.getCityid(), user.getCityid(),
                        et_address.getText().toString(), user.getUserrealname(),
                        user.getBirthday());
                break;
            case R.id.ll_left:
                // Going back hides the keyboard and returns RESULT_OK without sending the edited
                // text.
                hideKeyboard();
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }

    }

    // 隐藏键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

}
