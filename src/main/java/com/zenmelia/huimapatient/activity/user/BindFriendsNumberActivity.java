/*
 * Screen for typing a relative's phone number, which either adds a new relative or edits or
 * removes an existing one. The mode comes from the intent: no number or an empty one means create,
 * and otherwise the acskey extra names the entry to change. The right title button checks the
 * field and sends one of three ProtocolBill requests. onTaskSuccess matches the reply's request
 * code, shows the server message and closes the screen.
 */
package com.zenmelia.huimapatient.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.StringUtil;

public class BindFriendsNumberActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    private EditText et_phone;
    private TextView tv_change_friends_number;
    private UserModel userModel;
    /**
     * Number passed in by the caller. It is null when the extra is absent, and it also prefills
     * the field.
     */
    private String getFriendsNumber="";
    static final String FRIENDS_NUMBER = "friendsNumber";
    static final String FRIENDS_ACSKEY = "acskey";
    /**
     * Set only in findIds. When true, saving adds a relative instead of updating or removing one.
     */
    private Boolean isCreate=false;
    private Boolean isDelete=false;
    /**
     * Key of the entry being edited, read from the intent only in edit mode. It stays "" when
     * creating.
     */
    private String acskey="";
    public BindFriendsNumberActivity() {
        super(R.layout.act_bind_friends_number);
    }



    @Override
    public void onTaskSuccess(BaseModel task) {
        // All three outcomes show the server's message and close this screen; BindFriendsActivity
        // below reloads its list on resume.
        if ("rq_createPatientRelative".equals(task.getRequest_code())) {
            showToast(task.getError_msg());
            finish();
        } else if ("rq_UpdatePatientRelativeList".equals(task.getRequest_code())) {
            showToast(task.getError_msg());
            finish();
        } else if ("rq_removePatientRelative".equals(task.getRequest_code())) {
            showToast(task.getError_msg());
            finish();
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_input_friends_number);
        title.getRight().setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_bind_friends_number);
        getFriendsNumber=getIntent().getStringExtra(FRIENDS_NUMBER);
        // A missing or empty number selects create mode. Any other value means an existing entry
        // is shown, so its key is read for the later update or remove call.
        if (getFriendsNumber==null||getFriendsNumber.isEmpty()||getFriendsNumber.length()==0){
            isCreate=true;
        }else {
            acskey=getIntent().getStringExtra(FRIENDS_ACSKEY);
        }
        // When the extra was absent this passes null, which an EditText shows as an empty field.
        et_phone.setText(getFriendsNumber);
    }

    @Override
    public void initViews() {
        title.getRight().setText("保存");
        userModel=getNowUser();
        ProtocolBill.getInstance().getPatientRelativeList(this,this,userModel.getUserid());//获取亲友列表
        // Puts the cursor after the prefilled text, for example at position 11 for an 11-digit
        // number, so typing continues at the end.
        et_phone.setSelection(et_phone.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                hideKeyboard();
                if(isCreate==true){
                    // Create mode needs a non-blank value of exactly 11 raw characters that
                    // StringUtil.isNO accepts. For example, "12345" fails the length test and
                    // shows tip_phone_rule.
                    if (!TextUtils.isEmpty(et_phone.getText().toString().trim()) && et_phone.getText().toString().length() == 11) {
                        if (StringUtil.isNO(et_phone.getText().toString())) {
                            ProtocolBill.getInstance().createPatientRelative(this, this,userModel.getUserid(),et_phone.getText().toString().trim());//添加亲友
                        } else {
                            showToast(R.string.tip_phone_wrong);
                        }
                    } else {
                        showToast(R.string.tip_phone_rule);
                    }
                }else{
                    // Edit mode has three outcomes: 11 characters are validated and sent as an
                    // update, a blank field removes the relative, and anything else shows
                    // tip_phone_rule. Clearing the field is therefore how a user deletes an entry.
                    if(et_phone.getText().toString().length() == 11){
                        if (StringUtil.isNO(et_phone.getText().toString())) {
                            ProtocolBill.getInstance().updatePatientRelativeInfo(this, this,userModel.getUserid(),et_phone.getText().toString().trim(),acskey);//更新亲友
                        } else {
                            showToast(R.string.tip_phone_wrong);
                        }
                    }else if(TextUtils.isEmpty(et_phone.getText().toString().trim())){
                        ProtocolBill.getInstance().removePatientRelative(this, this, userModel.getUserid(), acskey);//删除亲友信息
                    }else{
                        showToast(R.string.tip_phone_rule);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the same checks as create mode, but returns the verdict instead of sending. It is true
     * only for a non-blank 11-character value that passes StringUtil.isNO, and every false result
     * first shows the matching toast.
     */
    private boolean checkInput() {
        if (!TextUtils.isEmpty(et_phone.getText().toString().trim()) && et_phone.getText().toString().length() == 11) {
            if (StringUtil.isNO(et_phone.getText().toString())) {
                return true;
            } else {
                showToast(R.string.tip_phone_wrong);
                return false;
            }
        } else {
            showToast(R.string.tip_phone_rule);
            return false;
        }
    }
    /**
     * Hides the soft keyboard using the window token of the view that has focus. onClick calls it
     * before it validates a save.
     */
    private void hideKeyboard() {
        // 隐藏键盘
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), 0);
    }
}
