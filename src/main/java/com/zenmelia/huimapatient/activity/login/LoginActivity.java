/*
 * Handles password login for the patient app, plus entry points to third-party login, the
 * service-agreement links and the customer-service number. findIds and initViews wire the views; a
 * tap on the login button runs checkLogin and then ProtocolBill.login. The server's reply comes
 * back through onTaskSuccess or onTaskFail, which tell requests apart by request code. After a
 * successful login it saves the user, sets the push alias, signs in to the chat server and goes to
 * TaskActivity or to the screen named by activityName. That screen also decides how back presses
 * and the header buttons leave this page.
 */
package com.zenmelia.huimapatient.activity.login;

import android.app.ActivityManager;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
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
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;

import java.util.Set;

/**
 * Des: 登录页
 */
public class LoginActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    private EditText et_phone;
    private EditText et_password;
    private TextView tv_forgetpsd;
    private TextView tv_login;
    private TextView tv_regist;
    private TextView tv_kefu_phone;
    private String service_phone;
    /**
     * Intent action of the screen that sent the user here, read from the "data" extra; when empty
     * the page is the app's entry point rather than a detour from another screen.
     */
    private String activityName;
    private ImageView iv_wx_login;
    /**
     * Created on the first third-party login tap and reused afterwards.
     */
    private IWXAPI mWeixinAPI;
    CheckBox cb_check2;
    TextView tv_protocol2;
    /**
     * Time in milliseconds of the last back press that showed the exit tip; a second press within
     * 2000 ms of it closes the app.
     */
    private long lastEventTime;// 点击app退出
    private LinearLayout ll_regist;

    public LoginActivity() {
        super(R.layout.act_login);
    }

    @Override
    public void findIds() {
        initTitle("");
        initHeadCommonTwo1("短信验证登录", "普通登录", "case_right");
        headCommonTwo.getTv_common_head_left().setOnClickListener(this);
        headCommonTwo.setCommonTittleBg(getResources().getColor(R.color.tf7f5f2));
        // The title's left button is shown only when there is a caller to return to; its click is
        // handled by the tv_left case in onClick.
        activityName = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(activityName)) {
            title.hideLeft();
        } else {
            title.getLeft().setOnClickListener(this);
        }
        tv_protocol2 = (TextView) findViewById(R.id.tv_protocol2);
        cb_check2 = (CheckBox) findViewById(R.id.cb_check2);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_forgetpsd = (TextView) findViewById(R.id.tv_forgetpsd);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_kefu_phone = (TextView) findViewById(R.id.tv_kefu_phonenumber);//电话号码
        service_phone = SPUtil.getString("key_service_phone");
        iv_wx_login = (ImageView) findViewById(R.id.iv_wx_login);
        ll_regist = (LinearLayout) findViewById(R.id.ll_regist);
        // The number is fetched from the server only when nothing is cached under
        // key_service_phone; the reply fills the view in onTaskSuccess.
        if (TextUtils.isEmpty(service_phone)) {
            ProtocolBill.getInstance().getCustomerMobile(this, this);
        } else {
            tv_kefu_phone.setText(service_phone);
        }

    }

    /**
     * 接收网络数据 成功
     */
    @Override
    public void onTaskSuccess(BaseModel responseModel) {
        // Replies are dispatched by request code, so each ProtocolBill call made with this
        // activity as listener needs its own branch here.
        if ("rq_login".equals(responseModel.getRequest_code())) {
            final UserModel model = (UserModel) responseModel.getResult();
            if (model == null) {
                showToast("登录失败");
                setTv_login(true);
                tv_login.setEnabled(true);
                return;
            }
            // The login is recorded for every non-null user, before needverify is checked.
            ProtocolBill.getInstance().noteUserLoginLog(this, this, model.getUserid());
            tv_login.setEnabled(true);
            // needverify "0" means the login is complete, "1" means an SMS check must follow;
            // other values take neither branch.
            if (!TextUtils.isEmpty(model.getNeedverify()) && model.getNeedverify().equalsIgnoreCase("0")) {
                // 0 为直接登录成功
                SPUtil.saveObjectToShare("key_userinfo", model);
                JPushInterface.setAlias(LoginActivity.this, model.getUserid(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                // 登陆环信
                ZenmeLiaApplication.getInstance().initChat();
                // The chat login runs asynchronously. This page is finished only from its
                // callbacks, on success or on error, so the navigation below starts while this
                // activity is still open.
                EMChatManager.getInstance().login(model.getUserid(), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
                    @Override
                    public void onSuccess() {

                        // The chat callback may arrive off the main thread, so loading groups and
                        // conversations and finishing are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                                Log.i("LoginActivity", "登陆聊天服务器成功！");
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d("LoginActivity", "登陆聊天服务器失败！");
                        finish();
                    }
                });
                EMChat.getInstance().setAutoLogin(true);
                ProtocolBill.getInstance().setLogIn(this, this);
                // With no caller the user goes to TaskActivity; otherwise the caller's action is
                // started again, and the two listed screens get back the object saved to shared
                // preferences under their model key.
                if (TextUtils.isEmpty(activityName)) {
                    startActivity(TaskActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(activityName);
                    if ("KnowledgeInfoPatientActivity".equals(activityName)) {
                        intent.putExtra("data", (KnowledgeModel) SPUtil.getObjectFromShare("KnowledgeModel"));
                    }
                    if ("DoctorInfoActivity".equals(activityName)) {
                        intent.putExtra("data",(MyDoctorModel) SPUtil.getObjectFromShare("MyDoctorModel"));
                    }
                    startActivity(intent);
                }
                setResult(RESULT_OK);
            } else if ("1".equalsIgnoreCase(model.getNeedverify())) {// 1 需要验证码
                setTv_login(true);
                Intent intent = new Intent(this, LoginVerificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (model != null)
                    intent.putExtra("data", model);
                if (!TextUtils.isEmpty(et_password.getText().toString().trim()))
                    intent.putExtra("et_psw", et_password.getText().toString().trim());
                startActivity(intent);
            }
        } else if ("rq_getCustomerMobile".equals(responseModel.getRequest_code())) {
            ServicePhone phone = (ServicePhone) responseModel.getResult();
            // An empty number from the server leaves service_phone as it was, and the view is set
            // from that value.
            if (!TextUtils.isEmpty(phone.getTel())) {
                service_phone = phone.getTel();
                SPUtil.saveString("key_service_phone", phone.getTel());
            }
            tv_kefu_phone.setText(service_phone);
        }

    }

    /**
     * 接收网络数据 失败
     */
    @Override
    public void onTaskFail(BaseModel responseModel) {
        // Only a failed login needs the button reset; other failures are left to the base class.
        super.onTaskFail(responseModel);
        if ("rq_login".equals(responseModel.getRequest_code())) {
            setTv_login(true);
            tv_login.setEnabled(true);
        }
    }

    /**
     * Des: 登陆前检查
     */
    private boolean checkLogin() {
        if (cb_check2.isChecked() == false) {
            showToast("请先同意《用户服务协议》及《隐私协议》");
            return false;
        }
        // The phone must be exactly 11 characters, untrimmed, before the StringUtil.isNO format
        // check runs.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || et_phone.getText().toString().length() != 11) {
            showToast(R.string.tip_phone_rule);
            return false;
        }
        if (!StringUtil.isNO(et_phone.getText().toString())) {
            showToast(R.string.tip_phone_wrong);
            return false;
        }
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password.trim())) {
            showToast(R.string.tip_password_rule);
            return false;
        }
        // Length is taken on the untrimmed text. "12345" fails at 5 characters and a 17-character
        // password fails too, while 6 to 16 characters pass; text made only of spaces was already
        // rejected above.
        if (password.length() < 6 || password.length() > 16) {
            showToast(R.string.ui_input_password2);
            return false;
        }
        return true;
    }

    /**
     * 初始化界面
     */
    @Override
    public void initViews() {

        // LinkMovementMethod is what lets the ClickableSpans in the text receive taps.
        tv_protocol2.setText(getClickableSpan());
        tv_protocol2.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement checkbox starts unchecked on every launch, so each login path must check
        // it again.
        cb_check2.setChecked(false);
        cb_check2.setOnClickListener(this);
        tv_forgetpsd.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_kefu_phone.setOnClickListener(this);
        iv_wx_login.setOnClickListener(this);
        ll_regist.setOnClickListener(this);
    }

    /**
     * true restores the idle "登录" state, false shows the in-progress text and blocks clicks while
     * a request is out; enabling the button is done separately by the callers.
     */
    private void setTv_login(boolean flag) {
        if (flag) {
            tv_login.setClickable(true);
            tv_login.setText("登录");
        } else {
            tv_login.setClickable(false);
            tv_login.setText("登录中...");
        }
    }

    /**
     * 可点击
     */
    private SpannableString getClickableSpan() {
        // The ranges are character offsets in this exact text. 7 to 15 covers the eight characters
        // of 《用户服务协议》 and 16 to 22 covers the six of 《隐私协议》, so any change to the wording needs
        // new offsets.
        SpannableString spanableInfo = new SpannableString("我已阅读并同意《用户服务协议》和《隐私协议》");
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(WebActivity.class, "https://app.example/patientservice.html");
            }
        }, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(WebActivity.class, "https://app.example/patientprivacy.html", "隐私协议");
            }
        }, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t00aeef)), 7, 15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Laid on the same ranges as the ClickableSpans so the links keep the color but are drawn
        // with no underline.
        spanableInfo.setSpan(new MyUnderlineSpan(), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t00aeef)), 16, 22,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new MyUnderlineSpan(), 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    class MyUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 去掉下划线
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_check2:
                if (cb_check2.isChecked()) {
                    cb_check2.setChecked(true);
                } else {
                    cb_check2.setChecked(false);
                }
                break;
            // The agreement must be accepted before the third-party login as well as before
            // password login.
            case R.id.iv_wx_login:
                if (cb_check2.isChecked() == false) {
                    showToast("请先同意《用户服务协议》及《隐私协议》");
                    return;
                }
                loginWithWeixin();
                // loginWithWeixin always creates mWeixinAPI before it returns, so it is non-null
                // here; the page closes only when the app is installed and the auth request was
                // sent.
                if (mWeixinAPI.isWXAppInstalled()) {
                    finish();
                }
                break;
            // The forgot-password link opens NewRegistActivity and then closes every open activity
            // through finishAll.
            case R.id.tv_forgetpsd:
                startActivity(NewRegistActivity.class);
                finishAll();
                break;
            case R.id.tv_login:// 登录
                if (checkLogin()) {
                    // The button is disabled and relabelled before the request, and onTaskSuccess
                    // or onTaskFail turns it back on.
                    tv_login.setEnabled(false);
                    hideKeyboard();// 隐藏键盘
                    ProtocolBill.getInstance().login(this, this, et_phone.getText().toString(),
                            et_password.getText().toString());
                    setTv_login(false);
                }
                break;
            // The header's left tab switches to the SMS login screen, passing activityName on so
            // that screen can still return to the caller.
            case R.id.tv_common_head_left:
                if (TextUtils.isEmpty(activityName)) {
                    startActivity(NewRegistActivity.class, null);
                } else {
                    startActivity(NewRegistActivity.class, activityName);
                }
                finish();
                break;
            // Goes back to the caller by starting its action again, then reports RESULT_OK and
            // closes.
            case R.id.tv_left:
                Intent intent = new Intent();
                intent.setAction(activityName);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen opened with request code 100 reports success, this page reports success
        // to its own caller and closes.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

     private void loginWithWeixin() {
        if(mWeixinAPI == null){
            // Created lazily on the first tap, and registerApp below runs before each auth request
            // is sent.
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        }

        if(!mWeixinAPI.isWXAppInstalled()){
            ToastUtil.toastShortShow(this,"您还没有安装微信，请下载安装");
            return;
        }

        mWeixinAPI.registerApp("WX_APP_ID_PLACEHOLDER");
        SendAuth.Req req = new SendAuth.Req();
        // The scopes are joined with commas into one string; the state value is sent with the
        // request so the reply handler can match the response to this login.
        req.scope = "snsapi_message" + "," + "snsapi_userinfo" + "," + "snsapi_friend" + "," + "snsapi_contact";
        req.state = "weixinLoginMark";
        mWeixinAPI.sendReq(req);
    }

    @Override
    public void onBackPressed() {
        // With a caller, back returns to it and hands back the object passed in the "obj" extra
        // for the two known screens, rather than leaving the task.
        if (!TextUtils.isEmpty(activityName)) {
            Intent intent = new Intent();
            intent.setAction(activityName);
            if ("KnowledgeInfoPatientActivity".equals(activityName)) {
                KnowledgeModel model = (KnowledgeModel) getIntent().getSerializableExtra("obj");
                intent.putExtra("data", model);
            }
            if ("DoctorInfoActivity".equals(activityName)) {
                MyDoctorModel model = (MyDoctorModel) getIntent().getSerializableExtra("obj");
                intent.putExtra("data", model);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            setResult(RESULT_OK);
            finish();
        } else if (this instanceof LoginActivity) {
            // Double-press exit. With lastEventTime at 0, a press at t=10000 is more than 2000 ms
            // later, so it shows the tip and stores 10000. A press at 11500 is only 1500 ms later,
            // so it closes the page and asks the system to kill the app's background processes.
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastEventTime) > 2000) {
                if (TextUtils.isEmpty(activityName)) {
                    ToastUtil.toastShow(this, R.string.tip_finishapp, 2000);
                }
                lastEventTime = currentTime;
                return;
            }
            ToastUtil.cancel();
            setResult(RESULT_OK);
            finish();
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());
        }

    }
}
