/*
 * Collects optional profile details after registration: name, sex, birth year, invite code and
 * region ids returned from another screen. The details go to ProtocolBill.editUserInfo, with this
 * activity as the callback. onTaskSuccess handles the "rq_edit_user" reply: it caches the returned
 * UserModel, sets the push alias to the user id, shows a points toast when the message mentions
 * points, then opens TaskActivity and returns RESULT_OK. The back key and the title's left button
 * only show a toast, so the user leaves through the skip or complete button, and both of them
 * submit.
 */
package com.zenmelia.huimapatient.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.NumberPickOne;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 个人信息完善
 */
public class BaseInfoActivity extends BaseProtocolActivity implements View.OnClickListener {

    private EditText et_name;
    private TextView tv_sex;
    private TextView tv_address;
    private TextView tv_birthday;
    private TextView tv_complete;
    private TextView tv_register_skip;
    private EditText tv_invite_key;

    /**
     * Order matters. The chosen dialog index selects the label shown. On submit only the first
     * label maps to "1", and anything else, including an empty field, maps to "0".
     */
    private String[] list_sex = {"男", "女"};

    private NumberPickOne dialog_birth;
    private String userId;
    private Calendar calendar;

    private int year;
    /**
     * The three region ids stay null until onActivityResult receives request 100 with a map. Until
     * then every edit request sends null for them.
     */
    private String provinceId;
    private String cityId;
    private String areaId;

    private TextView tv_score;

    public BaseInfoActivity() {
        super(R.layout.act_baseinfo);
    }


    @Override
    public void onTaskSuccess(BaseModel model) {
        // Only the edit-user reply is acted on. A null result leaves the screen open with nothing
        // saved.
        if ("rq_edit_user".equals(model.getRequest_code())) {
            UserModel userModel = (UserModel) model.getResult();
            if (userModel != null) {
                SPUtil.saveObjectToShare("key_userinfo", userModel);
                JPushInterface.setAlias(this, userModel.getUserid(),
                        new TagAliasCallback() {

                            @Override
                            public void gotResult(int code, String alias,
                                                  Set<String> tags) {

                            }
                        });
                // The toast appears only when the reply message contains "积分". Either way the flow
                // continues to TaskActivity.
                if (model.getError_msg().contains("积分")) {
                    ToastUtil.tosatPhotoShow(this, R.drawable.jinbi, "    恭喜你获得+10积分   \n");
                }
                startActivity(TaskActivity.class);
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    @Override
    public void findIds() {
        initTitle(R.string.ui_basemsg);
        title.getLeft().setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_invite_key = (EditText) findViewById(R.id.tv_invite_key);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_register_skip = (TextView) findViewById(R.id.tv_register_skip);
        tv_score = (TextView)findViewById(R.id.tv_score);
    }

    @Override
    public void initViews() {
        // The user id arrives as the "data" extra and is sent with every edit request from this
        // screen.
        userId = getIntent().getStringExtra("data");
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        year = calendar.get(Calendar.YEAR);
        initBirth();
        tv_birthday.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_register_skip.setOnClickListener(this);
        SpannableString ss = new SpannableString("填写以下信息，让医生更好地了解您，并获得10个大糖医积分！");
        // The spans cover indices 20 to 21 (the end index 22 is exclusive), which is the "10" in
        // the prompt. That text is enlarged to 22dp (the true flag means dip) and coloured.
        ss.setSpan(new AbsoluteSizeSpan(22, true), 20, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tfbb700)), 20, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_score.setText(ss);
    }

    private void initBirth() {
        // Year picker from 1900 to 2100, with 1970 preselected. Confirming writes the year as
        // plain digits into tv_birthday, which the complete button reads later. Cancelling does
        // nothing.
        dialog_birth = new NumberPickOne(
                this, "出生年份",
                1900, 2100, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_birthday.setText(dialog_birth.getValue() + "");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog_birth.setDefaultValue(1970);
    }

    @Override
    public void onBackPressed() {
        showToast("请先录入基本信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                DialogUtil.getAlertDialog(this, "请选择性别", list_sex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_sex.setText(list_sex[which]);
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.tv_birthday:
                dialog_birth.show();
                break;
            case R.id.tv_left:
                showToast("请先录入基本信息");
                break;
            case R.id.tv_register_skip:
                // Skipping still submits the profile. Sex, birthday and invite key go as empty
                // strings, and the name falls back through getusername, so a blank field sends the
                // default name.
                ProtocolBill.getInstance().editUserInfo(this, this, userId,
                        "",provinceId,
                        cityId,
                        areaId,
                        getusername(),
                        "","");
                break;
            case R.id.tv_complete:
                // An empty birthday is sent as an empty string. Otherwise the year gets "年00月"
                // appended, so picking 1985 sends "1985年00月". The invite key is trimmed in both
                // branches.
                if (tv_birthday.getText().toString().trim().equals("")) {
                    ProtocolBill.getInstance().editUserInfo(this, this, userId,
                            "男".equals(tv_sex.getText().toString()) ? "1" : "0",
                            provinceId,
                            cityId,
                            areaId,
                            getusername(),
                            "",tv_invite_key.getText().toString().trim());
                } else {
                    ProtocolBill.getInstance().editUserInfo(this, this, userId,
                            "男".equals(tv_sex.getText().toString()) ? "1" : "0",
                            provinceId,
                            cityId,
                            areaId,
                            getusername(),
                            tv_birthday.getText().toString() + "年00月",tv_invite_key.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Returns the default-name string resource when the trimmed input is empty (for example, "  "
     * gives the default). Otherwise it returns the trimmed text.
     */
    private String getusername() {
        if (et_name.getText().toString().trim().equals("") || et_name.getText().toString().isEmpty() || et_name.getText().toString().toString() == null) {
            return getString(R.string.ui_user_defaultname);
        } else {
            return et_name.getText().toString().trim();
        }
    }

    private boolean check() {
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            showToast(R.string.ui_input_true_name);
            return false;
        }
        if (TextUtils.isEmpty(tv_sex.getText().toString())) {
            showToast(R.string.ui_select_sex);
            return false;
        }
        if (TextUtils.isEmpty(tv_birthday.getText().toString())) {
            showToast(R.string.ui_select_birthday);
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 with RESULT_OK is read. The "data" extra is expected to be a
        // HashMap with provinceId, cityId and areaId entries. A null map leaves the previous ids
        // in place.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle bd = data.getExtras();
            Map<String, Object> map = (HashMap<String, Object>) bd.get("data");
            if (null != map) {
                provinceId = (String) map.get("provinceId");
                cityId = (String) map.get("cityId");
                areaId = (String) map.get("areaId");

            }
        }

    }
}
