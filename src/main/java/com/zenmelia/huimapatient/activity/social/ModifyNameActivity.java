/*
 * Edits the current user's display name. The field is prefilled from the "name" extra, and the
 * save button sends the trimmed text to the server. When the server confirms, the updated name
 * goes back to the caller in the same "name" extra with RESULT_OK.
 */
package com.zenmelia.huimapatient.activity.social;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

public class ModifyNameActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private EditText et_sendname;
    private UserModel user;

    public ModifyNameActivity() {
        super(R.layout.activity_modifyname);
    }

    @Override
    public void findIds() {
        initTitle("姓名");
        // The title bar's right view acts as the save button, and onClick matches it by the
        // R.id.tv_right id.
        title.getRight().setText(R.string.ui_save);
        title.getRight().setOnClickListener(this);

        et_sendname = (EditText) findViewById(R.id.et_send_name);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        String name = getIntent().getStringExtra("name");
        et_sendname.setText(name);
        // Places the cursor after the prefilled text.
        et_sendname.setSelection(et_sendname.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Whitespace-only input counts as empty and only shows a hint toast.
                if (TextUtils.isEmpty(et_sendname.getText().toString().trim())) {
                    showToast(R.string.ui_input_true_name);
                } else {
                    // Apart from the user id, the trimmed name is the only non-empty value passed
                    // to editUserInfo4.
                    ProtocolBill.getInstance().editUserInfo4(this, this,
                            user.getUserid(), "", "", "",
                            "", "", et_sendname.getText().toString().trim(), "");
                }
                break;
        }

    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // Only the edit response is handled; a null result leaves the screen open.
        if ("rq_edit_user".equals(model.getRequest_code())) {
            UserModel userModel = (UserModel) model.getResult();
            if (userModel != null) {
                // The launching intent is reused as the result so the caller reads the new name
                // under the same "name" key.
                Intent intent = getIntent();
                intent.putExtra("name", userModel.getUsername());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
