/*
 * Screen that binds a phone number to an account, optionally carrying a WeChat code received as
 * the "WEIXIN_CODE" extra. When that code is present, initViews requests a token. onTaskSuccess
 * dispatches successful replies by request code: it stores the returned user, registers the push
 * alias, logs into the chat server and routes to a remembered screen or TaskActivity. Tapping the
 * login button validates the number and requests an SMS code, and the success reply forwards
 * token, number, user and WeChat code to BindPhone2Activity. The customer service number comes
 * from the SPUtil cache or one server request, and tapping it dials after a permission check and
 * confirmation.
 */
package com.zenmelia.huimapatient.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;

import java.util.Set;

/**
 * Description：微信注册手机绑定界面
 */
public class BindPhoneActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    private TextView tv_login;
    private EditText et_phone;
    private TextView tv_kefu_phone;
    /**
     * Either the cached number or the one from the rq_getCustomerMobile reply; the dial intent
     * uses this field, while the confirmation dialog shows the TextView text.
     */
    private String service_phone;
    /**
     * Set only by the rq_get_token reply, so it is still null when no WeChat code was passed, and
     * BindPhone2Activity then receives a null "token" extra.
     */
    private String token;
    private UserModel userModel;
    /**
     * Null until initViews reads the extra; a non-empty value triggers the token request and
     * selects SMS type "05" instead of "01".
     */
    private String wx_code = null;

    public BindPhoneActivity() {
        super(R.layout.act_bind_phone);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {

        // The screen advances only when the server message equals this exact text; any other
        // message leaves the user here to retry.
        if ("rq_get_code_number".equals(model.getRequest_code())) {
            if ("短信发送成功!".equals(model.getError_msg())) {
                Intent intent = new Intent(BindPhoneActivity.this, BindPhone2Activity.class);
                intent.putExtra("token", token);
                intent.putExtra("phone_number", et_phone.getText().toString());
                intent.putExtra("userModel", userModel);
                intent.putExtra("WEIXIN_CODE", wx_code);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // BindPhone2Activity skips it.
                finish();
            }
        } else if ("rq_getCustomerMobile".equals(model.getRequest_code())) {
            // An empty tel leaves service_phone unchanged, and the cache is written only for a
            // non-empty value, so the next screen fetches again.
            ServicePhone servicePhone = (ServicePhone) model.getResult();
            if (!TextUtils.isEmpty(servicePhone.getTel())) {
                service_phone = servicePhone.getTel();
                //缓存下来
                SPUtil.saveString("key_service_phone", servicePhone.getTel());
            }
            tv_kefu_phone.setText(service_phone);
        }else if ("rq_get_token".equals(model.getRequest_code())) {
            userModel=(UserModel) model.getResult();
            token=userModel.getToken();
            // An empty token or an empty username ends handling with no message, leaving the user
            // on this screen to bind a number by SMS instead.
            if (!token.isEmpty()) {
                if (!userModel.getUsername().isEmpty()) {
                    SPUtil.saveObjectToShare("key_userinfo", userModel);
                    // The push alias is the user id; the callback ignores the result, so sign-in
                    // continues whether or not the alias was set.
                    JPushInterface.setAlias(BindPhoneActivity.this, userModel.getUserid(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                    showToast(R.string.ui_login_success);
                    // 调用sdk登陆方法登陆聊天服务器
                    ZenmeLiaApplication.getInstance().initChat();
                    // Routing happens on both success and error, so a failed chat login does not
                    // block entry into the app.
                    EMChatManager.getInstance().login(userModel.getUserid(),"<chat-password>", new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            // The login callback is moved onto the UI thread before it loads
                            // groups and conversations and starts activities.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // ** 在验证登录成功后再调用下面代码 **
                                    EMGroupManager.getInstance().loadAllGroups();
                                    // 读取聊天记录
                                    EMChatManager.getInstance().loadAllConversations();
                                    Log.i(BindPhoneActivity.class.getSimpleName(), "登陆聊天服务器成功！");
                                    // The stored activityName is used as an intent action to
                                    // return to the screen that required sign-in. For the two
                                    // screens named below, the cached model is attached as the
                                    // "data" extra when one exists.
                                    String activityName = SPUtil.getString("activityName");
                                    if (!TextUtils.isEmpty(activityName)) {
                                        Intent intent = new Intent();
                                        intent.setAction(activityName);
                                        if ("KnowledgeInfoPatientActivity".equals(activityName)) {
                                            if(SPUtil.getObjectFromShare("KnowledgeModel") != null)
                                                intent.putExtra("data", (KnowledgeModel) SPUtil.getObjectFromShare("KnowledgeModel"));
                                        }
                                        if ("DoctorInfoActivity".equals(activityName)) {
                                            if(SPUtil.getObjectFromShare("MyDoctorModel") != null)
                                                intent.putExtra("data", (MyDoctorModel)SPUtil.getObjectFromShare("MyDoctorModel"));
                                        }
                                        startActivity(intent);
                                        // NewRegistActivity is popped before this screen finishes,
                                        // so neither stays under the destination.
                                        popActivityByClass(NewRegistActivity.class);
                                        finish();
                                    } else {
                                        startActivity(TaskActivity.class);
                                        popActivityByClass(NewRegistActivity.class);
                                        finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            // The failure path routes the same way but skips loading groups and
                            // conversations and does not pop NewRegistActivity.
                            Log.d(BindPhoneActivity.class.getSimpleName(), "登陆聊天服务器失败！");
                            String activityName = SPUtil.getString("activityName");
                            if (!TextUtils.isEmpty(activityName)) {
                                Intent intent = new Intent();
                                intent.setAction(activityName);
                                if ("KnowledgeInfoPatientActivity".equals(activityName)) {
                                    if(SPUtil.getObjectFromShare("KnowledgeModel") != null)
                                        intent.putExtra("data", (KnowledgeModel) SPUtil.getObjectFromShare("KnowledgeModel"));
                                }
                                if ("DoctorInfoActivity".equals(activityName)) {
                                    if(SPUtil.getObjectFromShare("MyDoctorModel") != null)
                                        intent.putExtra("data", (MyDoctorModel)SPUtil.getObjectFromShare("MyDoctorModel"));
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                startActivity(TaskActivity.class);
                                finish();
                            }
                        }
                    });
                    //设置自动登录
                    EMChat.getInstance().setAutoLogin(true);
                }
            }
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_bind_phone_1);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_kefu_phone = (TextView) findViewById(R.id.tv_kefu_phonenumber);
        // A cached number avoids a network call; only an empty cache triggers the request, whose
        // reply fills the view in onTaskSuccess.
        service_phone = SPUtil.getString("key_service_phone");
        if (TextUtils.isEmpty(service_phone)) {
            ProtocolBill.getInstance().getCustomerMobile(this, this);
        } else {
            tv_kefu_phone.setText(service_phone);
        }
    }

    @Override
    public void initViews() {

        // Without a non-empty code, no token request is made and the screen works as a plain
        // phone-binding step.
        wx_code = getIntent().getStringExtra("WEIXIN_CODE");
        if (wx_code!=null&&!wx_code.isEmpty()) {
            ProtocolBill.getInstance().getToken(this,this,wx_code);
        }
        tv_login.setOnClickListener(this);
        tv_kefu_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                if (checkInput()) {
                    hideKeyboard();
                    // The type depends only on whether a WeChat code was passed, and the third
                    // argument "3" is fixed for this screen.
                    String type="";
                    if (wx_code!=null&&!wx_code.isEmpty()) {
                        type="05";
                    }else {
                        type="01";
                    }
                    ProtocolBill.getInstance().getCodeNumber(this, this
                            , et_phone.getText().toString()
                            , "3",type);
                }
                break;
            case R.id.tv_kefu_phonenumber:
                // Without CALL_PHONE, an explanation dialog leads to the permission request and
                // the method returns. The completion callback is empty, so after granting the user
                // must tap the number again to dial.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(this, "权限", "需要使用电话权限拨打客服电话", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionDialog.show(BindPhoneActivity.this, Manifest.permission.CALL_PHONE, "【电话】", new PermissionDialog.PermissionComplete() {
                                @Override
                                public void onRequestComplete(boolean isGranted) {

                                }
                            });
                        }
                    }).show();
                    return;
                }
                // The confirmation shows the TextView text, but the call uses service_phone.
                DialogUtil.getAlertDialog(this, "拨打电话", "是否拨打" + tv_kefu_phone.getText().toString().trim(), "确定", "取消", new DialogInterface.OnClickListener() {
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
     * 检查是否正确
     */
    private boolean checkInput() {
        // The number must be non-blank and exactly 11 characters, then pass StringUtil.isNO.
        // Trimming applies only to the blank test, so 11 digits plus a trailing space (12
        // characters) fail with tip_phone_rule, and "12345" fails the same way.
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

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the currently focused view.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with request code 100 returns RESULT_OK, the result is passed on to
        // this screen's caller and the screen closes; other codes and results are ignored.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
