/*
 * Edits the current user's real name and saves it through ProtocolBill.editUserInfo3. Every other
 * profile argument is resent from the stored user. initViews loads the user from getNowUser and
 * pre-fills the field with the cursor at the end, and the title's right button submits. A non-null
 * reply is stored under "key_userinfo", RESULT_OK is set and the screen closes, with an extra
 * toast when the reply's message contains "积分".
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;

public class SendMessageActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private EditText et_sendname;
    /**
     * Profile loaded in initViews. Its other fields are sent back unchanged with the new name.
     */
    private UserModel user;

    public SendMessageActivity() {
        super(R.layout.act_sendmessage);
    }

    @Override
    public void findIds() {
        initTitle("姓名");
        title.getRight().setText(R.string.ui_save);
        title.getRight().setOnClickListener(this);
        et_sendname = (EditText) findViewById(R.id.et_send_name);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        et_sendname.setText(user.getUserrealname().toString());
        // Puts the cursor after the pre-filled name.
        et_sendname.setSelection(et_sendname.length());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // A blank name only shows a toast. Otherwise the untrimmed text from the field is
                // the one new value in the request.
                if (TextUtils.isEmpty(et_sendname.getText().toString().trim())) {
                    showToast(R.string.ui_input_true_name);

                } else {
                    ProtocolBill.getInstance().editUserInfo3(this, this, user.getUserid(), user.getUsersex(), user.getProviceid(), user.getCityid(), user.getCityid(), user.getAddress(), et_sendname.getText().toString(), user.getBirthday().toString());
                }
                break;


        }

    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_edit_user".equals(bm.getRequest_code())) {
            UserModel um = (UserModel) bm.getResult();
            // A null result leaves the screen open with nothing stored.
            if (um != null) {
                SPUtil.saveObjectToShare("key_userinfo", um);
                setResult(RESULT_OK);
                // Runs after setResult and before finish, so the points toast appears as the
                // screen closes.
                if (bm.getError_msg().contains("积分")) {
                    ToastUtil.tosatPhotoShow(SendMessageActivity.this, R.drawable.jinbi, "    恭喜你获得+10积分   \n");
                }
                finish();
            }
        }
    }


}
