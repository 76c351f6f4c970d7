/*
 * Serves as the phone-number login entry screen. It takes an 11-digit number, requires the
 * agreement checkbox, and hands the number to GetCodeActivity with either "send" or "notsend" plus
 * the seconds remaining. A 60-second TimeCount shared through isSend and time limits SMS resends
 * across trips to that screen. An optional "data" extra names the screen that sent the user here;
 * it is saved with its model object and used by back navigation to return there. Without it, a
 * guest entry and a press-back-twice-to-exit rule are offered instead. Guest entry saves a fixed
 * placeholder user, logs into chat and opens TaskActivity.
 */
package com.zenmelia.huimapatient.activity.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;

import java.util.Set;

public class NewRegistActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    /**
     * True while no countdown is running, meaning GetCodeActivity may send a new SMS.
     */
    private boolean isSend = true;
    TextView tv_youke;
    CheckBox cb_check;
    TextView tv_next;
    TextView tv_protocol;
    private TimeCount task;
    /**
     * Seconds left on the countdown as of the latest tick, passed to GetCodeActivity.
     */
    private long time;
    EditText et_phone;
    /**
     * Time of the last back press that showed the exit toast, used by the two-second double-press
     * check.
     */
    private long lastEventTime;
    /**
     * Name of the screen to return to, taken from the "data" extra; empty means this is the
     * top-level login.
     */
    private String activityName;

    public NewRegistActivity() {
        super(R.layout.activity_newregist);
    }

    @Override
    public void findIds() {
        // Fills tv_youke, et_phone and the other bound fields through
        // NewRegistActivity_ViewBinding, so it must run before they are used; tv_protocol and
        // cb_check are then looked up again by id below.
        ButterKnife.bind(this);
        initTitle("");
        activityName = getIntent().getStringExtra("data");
        // No caller: clears any saved return target and objects, and offers guest entry.
        if (TextUtils.isEmpty(activityName)) {
            title.hideLeft();
            SPUtil.saveString("activityName", "");
            SPUtil.saveObjectToShare("KnowledgeModel", "");
            SPUtil.saveObjectToShare("MyDoctorModel", "");
            tv_youke.setVisibility(View.VISIBLE);
        } else {
            title.getLeft().setOnClickListener(this);
            tv_youke.setVisibility(View.GONE);
            SPUtil.saveString("activityName", activityName);
            //保存对象
            if ("KnowledgeInfoPatientActivity".equals(activityName))
                SPUtil.saveObjectToShare("KnowledgeModel", (KnowledgeModel) getIntent().getSerializableExtra("obj"));
            if ("DoctorInfoActivity".equals(activityName))
                SPUtil.saveObjectToShare("MyDoctorModel", (MyDoctorModel) getIntent().getSerializableExtra("obj"));
        }
        // Two-tab header; the right tab opens the plain password login in LoginActivity.
        initHeadCommonTwo1("短信验证登录", "普通登录", "case_left");
        headCommonTwo.getTv_common_head_right().setOnClickListener(this);
        headCommonTwo.setCommonTittleBg(getResources().getColor(R.color.tf7f5f2));

        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        cb_check = (CheckBox) findViewById(R.id.cb_check);
    }

    @Override
    public void initViews() {
        tv_protocol.setText(getClickableSpan());
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        cb_check.setChecked(false);
        cb_check.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_youke.setOnClickListener(this);
        // Counts down 60 s in 1 s ticks; it starts only when an SMS is requested.
        task = new TimeCount(60 * 1000, 1000);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button colour follows the length; the real checks run when it is
                // tapped.
                if (et_phone.getText().toString().length() < 11) {
                    tv_next.setBackgroundResource(R.drawable.shape_round_grey);
                } else {
                    tv_next.setBackgroundResource(R.drawable.shape_round_blue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The span offsets index the sentence by characters. Seven characters come before 《用户服务协议》,
     * which is 8 long counting brackets, so it covers 7 to 15. Then comes 和 at 15, then 《隐私协议》
     * covering 16 to 22. Any change to the text needs these offsets updated.
     */
    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("我已阅读并同意《用户服务协议》和《隐私协议》，未注册的手机号将自动创建大糖医用户");
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 响应点击事件的代码
                String url = "https://app.example/hmylxcx/patientservice.html";
                startActivity(WebActivity.class, url);
            }
        }, 7, 7 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 响应点击事件的代码
                String url = "https://app.example/hmylxcx/patientprivacy.html";
                startActivity(WebActivity.class, url, "隐私协议");
            }
        }, 16, 16 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字颜色
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t00aeef)), 7, 15
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Turns off the underline the clickable span would otherwise draw, leaving only the
        // colour.
        spanableInfo.setSpan(new MyUnderlineSpan(), 7, 7 + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t00aeef)), 16, 16 + 6
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new MyUnderlineSpan(), 16, 16 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    @Override
    public void onTaskSuccess(BaseModel data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_check:
                if (!cb_check.isChecked()) {
                    cb_check.setChecked(false);
                } else {
                    cb_check.setChecked(true);
                }
                break;
            // Request code 200; a RESULT_OK reply in onActivityResult closes this screen too.
            case R.id.tv_common_head_right:
                if (TextUtils.isEmpty(activityName)) {
                    startActivityForResult(LoginActivity.class, null, 200);
                } else {
                    startActivityForResult(LoginActivity.class, activityName, 200);
                }
                break;
            case R.id.tv_left:
                // Returns to the caller screen by its action name, passing back the saved object
                // under "data".
                Intent intent = new Intent();
                intent.setAction(activityName);
                if ("KnowledgeInfoPatientActivity".equals(activityName)) {
                    KnowledgeModel knowledgeModel = (KnowledgeModel) getIntent().getSerializableExtra("obj");
                    intent.putExtra("data", knowledgeModel);
                }
                if ("DoctorInfoActivity".equals(activityName)) {
                    MyDoctorModel myDoctorModel = (MyDoctorModel) getIntent().getSerializableExtra("obj");
                    intent.putExtra("data", myDoctorModel);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);      //执行
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                break;
            case R.id.tv_next:
                if (!cb_check.isChecked()) {
                    showToast("请先同意《用户服务协议》及《隐私协议》");
                } else {
                    // The length must be exactly 11 before StringUtil.isNO checks the number
                    // itself.
                    if (!TextUtils.isEmpty(et_phone.getText().toString().trim()) && et_phone.getText().toString().length() == 11) {
                        if (StringUtil.isNO(et_phone.getText().toString())) {
                            hideKeyboard();
                            // With no countdown running, it starts the 60 s countdown and asks
                            // GetCodeActivity to send. During a countdown it passes "notsend" and
                            // the seconds left, so no new SMS is requested.
                            if (isSend) {
                                task.start();
                                startActivityForResult(GetCodeActivity.class, "send", et_phone.getText().toString().trim(), String.valueOf(time), activityName, 100);
                            } else {
                                startActivityForResult(GetCodeActivity.class, "notsend", et_phone.getText().toString().trim(), String.valueOf(time), activityName, 100);
                            }
                        } else {
                            showToast(R.string.tip_phone_wrong);
                        }
                    } else {
                        showToast(R.string.tip_phone_rule);
                    }
                }
                break;
            case R.id.tv_youke:

                // The guest is a fixed placeholder id with 50 points, saved under the same key a
                // real login uses.
                UserModel user = new UserModel();
                user.setUserid("888888888888888888888888");
                user.setTotalpoint("50");
                //保存个人信息
                SPUtil.saveObjectToShare("key_userinfo", user);
                JPushInterface.setAlias(NewRegistActivity.this, user.getUserid(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {

                    }
                });

                // Chat is initialised here because the guest path skips the normal login flow.
                ZenmeLiaApplication.getInstance().initChat();
                //聊天 环信IM登陆
                EMChatManager.getInstance().login(user.getUserid(), "888888", new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                                Log.i("NewRegistActivity", "登陆聊天服务器成功！");
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d("NewRegistActivity", "登陆聊天服务器失败！");
                    }
                });
                EMChat.getInstance().setAutoLogin(true);
                // Opens TaskActivity at once, without waiting for the chat login result.
                startActivity(TaskActivity.class);
                finish();

                break;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Re-allows sending once the full time has run out.
            isSend = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            //只使用毫秒值没办法实现倒计时，需要把它转换成秒
            isSend = false;
            // Whole seconds, rounded down: 42,300 ms left gives 42.
            time = millisUntilFinished / 1000;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            long time = data.getLongExtra("time", 0);
            Log.e("time", time + "");
            task = new TimeCount(time * 1000, 1000);
            task.start();
        }
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            finish();
        }
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    //取消下划线
    class MyUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onBackPressed() {
        // With a caller, back behaves like the title's left arrow and returns there.
        if (!TextUtils.isEmpty(activityName)) {
            Intent intent = new Intent();
            intent.setAction(activityName);
            if ("KnowledgeInfoPatientActivity".equals(activityName)) {
                KnowledgeModel knowledgeModel = (KnowledgeModel) getIntent().getSerializableExtra("obj");
                intent.putExtra("data", knowledgeModel);
            }
            if ("DoctorInfoActivity".equals(activityName)) {
                MyDoctorModel myDoctorModel = (MyDoctorModel) getIntent().getSerializableExtra("obj");
                intent.putExtra("data", myDoctorModel);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);      //执行
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            if (this instanceof NewRegistActivity) {
                long currentTime = System.currentTimeMillis();
                // A second press within 2000 ms of the toast exits. A press after 1500 ms closes
                // the app, while one after 2500 ms just shows the toast again.
                if ((currentTime - lastEventTime) > 2000) {
                    if (TextUtils.isEmpty(activityName)) {
                        ToastUtil.toastShow(this, R.string.tip_finishapp, 2000);
                    }
                    lastEventTime = currentTime;
                } else {
                    ToastUtil.cancel();
                    finish();
                    android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    // After finishing, asks the system to kill this package's background
                    // processes.
                    am.killBackgroundProcesses(getPackageName());
                }
            }
        }
    }
}
