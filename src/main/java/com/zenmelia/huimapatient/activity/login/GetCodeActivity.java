/*
 * Verification-code screen for one phone number. It first asks the server whether the number is
 * registered, and the answer labels the next button 登录 or 下一步. It then either sends an SMS code or
 * counts down a wait already under way, and a one-second timer locks the resend button while it
 * runs. Pressing next sends a code login or a registration, and each server response comes back
 * through onTaskSuccess keyed by its request code. A login saves the user, binds the push alias,
 * signs into chat and opens the next screen; a registration signs into chat and opens
 * BaseInfoActivity, whose OK result also closes this screen with OK.
 */
package com.zenmelia.huimapatient.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.zenmelia.huimapatient.model.IsRegistModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Set;

/**
 * 获取验证码界面
 */
public class GetCodeActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    TextView tv_number;
    EditText et_code;
    TextView tv_getcode;
    TextView tv_next;
    TextView tv_notreceivecode;

    private String number;
    /**
     * The value "send" makes the screen request a code as soon as it opens; any other value only
     * starts the countdown.
     */
    private String isGetCode;

    private TimeCount task;
    /**
     * Seconds still to wait, as a string; initViews turns it into milliseconds with Long.valueOf.
     */
    private String leftTime;

    /**
     * When set, it is used as an intent action after login instead of opening TaskActivity.
     */
    private String activityName;//跳转回原来的Activity

    public GetCodeActivity() {
        super(R.layout.activity_getcode);
    }

    //倒计时的时间
    private long time;
    //是否点击了获取验证码的按钮
    private boolean flag;

    @Override
    public void findIds() {
        ButterKnife.bind(this);
        initTitle("输入验证码");
        title.getLeft().setOnClickListener(this);

        // Resend stays locked until the countdown's onFinish enables it.
        tv_getcode.setEnabled(false);
        isGetCode = getIntent().getStringExtra("data1");
        number = getIntent().getStringExtra("data2");
        leftTime = getIntent().getStringExtra("data3");
        activityName = getIntent().getStringExtra("data4");

        // A leftover of 0 or 1 second is replaced by a full 60, so the countdown never starts
        // almost over; "45" is kept and gives 45 s.
        if ("0".equals(leftTime) || "1".equals(leftTime)) {
            leftTime = 60 + "";
        }

        // The isRegist response sets tv_next's label, and onClick reads that label to choose
        // between login and register.
        ProtocolBill.getInstance().isRegist(this, this, number);
    }

    @Override
    public void initViews() {
        // Seconds times 1000 gives milliseconds: "60" gives 60000 ms with a tick every 1000 ms.
        task = new TimeCount(Long.valueOf(leftTime) * 1000, 1 * 1000);
        tv_number.setText(number);
        if ("send".equals(isGetCode)) {
            // In this case the countdown starts only in onTaskSuccess, once the server reports
            // rq_getcode success.
            ProtocolBill.getInstance().sendMobileLoginCode(this, this, number, "1");
        } else {
            task.start();
        }

        tv_getcode.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_notreceivecode.setOnClickListener(this);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Six or more characters turn the button blue; it stays clickable either way, and
                // onClick checks only for empty input.
                if (et_code.getText().toString().length() >= 6) {
                    tv_next.setBackgroundResource(R.drawable.shape_round_blue);
                } else {
                    tv_next.setBackgroundResource(R.drawable.shape_round_grey);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Only after the user has pressed resend is the remaining time handed back, as
                // result code 100 with the extra "time" in seconds.
                if (flag) {
                    Intent intent = new Intent();
                    intent.putExtra("time", time);
                    setResult(100, intent);
                }
                finish();
                break;
            case R.id.tv_getcode:
                flag = true;
                // A fresh 60-second timer replaces the field, but it is started only in
                // onTaskSuccess after the send request succeeds.
                task = new TimeCount(60 * 1000, 1 * 1000);// 构造CountDownTimer对象
                ProtocolBill.getInstance().sendMobileLoginCode(this, this, number, "1");
                break;
            case R.id.tv_next:
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    showToast("请先输入验证码");
                    return;
                }
                // Until the isRegist response arrives the button keeps its layout text, and any
                // label other than 登录 goes to register.
                if ("登录".equals(tv_next.getText().toString())) {
                    // Disables the button and shows 登录中... so the login is not sent twice;
                    // onTaskFail and an empty result restore it.
                    setTv_login(false);
                    ProtocolBill.getInstance().mobileCodeLogin(this, this, number, number, et_code.getText().toString().trim(), "1");
                } else {
                    ProtocolBill.getInstance().register(this, this, number, "", et_code.getText().toString().trim());
                }
                break;
            case R.id.tv_notreceivecode://语音验证
                showSendVoice();
                break;
        }
    }

    /**
     * Asks for confirmation, then requests a voice call carrying the code for the same number.
     */
    private void showSendVoice() {
        DialogUtil.getAlertDialogNoTitle(this, "我们将向您发送语音验证码，请注意接听电话，来电显示为随机号码。", "接听", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProtocolBill.getInstance().sendVoiceCode(GetCodeActivity.this, GetCodeActivity.this, number);
            }
        }).show();
    }


    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_getcode.setEnabled(true);
            tv_getcode.setBackgroundResource(R.drawable.ic_code_green);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button disabled and grey; 42500 ms left shows "42秒", and the
            // same whole seconds go to time for the back result.
            tv_getcode.setEnabled(false);
            tv_getcode.setBackgroundResource(R.drawable.ic_code_grey);
            time = millisUntilFinished / 1000;
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Responses are routed by request code, with one branch for each request this screen
        // sends.
        if ("rq_getcode".equals(result.getRequest_code())) {
            task.start();
            showToast(result.getError_msg());
        } else if ("rq_get_isregist".equals(result.getRequest_code())) {
            if ("1".equals(((IsRegistModel) result.getResult()).exist)) {//已注册
                tv_next.setText("登录");
            } else {
                tv_next.setText("下一步");
            }
        } else if ("rq_get_codelogin".equals(result.getRequest_code())) {
            UserModel model = (UserModel) result.getResult();
            if (model == null) {
                showToast("登录失败");
                setTv_login(true);
                return;
            }
            ProtocolBill.getInstance().noteUserLoginLog(this, GetCodeActivity.this, model.getUserid());
            // Saved under key_userinfo, the key LoadingActivity reads on the next start to log in
            // without a code.
            SPUtil.saveObjectToShare("key_userinfo", model);
            JPushInterface.setAlias(this, model.getUserid(), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {

                }
            });
            //加载聊天模块数据
            ZenmeLiaApplication.getInstance().initChat();
            // Chat login runs asynchronously; the navigation below does not wait for it, and a
            // failure is only logged.
            EMChatManager.getInstance().login(model.getUserid(), "888888", new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    // The callback posts group and conversation loading to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.i("GetCodeActivity", "登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int arg0, String arg1) {
                }

                @Override
                public void onError(int arg0, String arg1) {
                    Log.d("GetCodeActivity", "登陆聊天服务器失败！");
                }
            });
            EMChat.getInstance().setAutoLogin(true);
            // Without a caller name the task screen opens; otherwise activityName becomes the
            // intent action, and two names get a "data" extra from models kept in shared
            // preferences.
            if (TextUtils.isEmpty(activityName)) {
                startActivity(TaskActivity.class);
            } else {
                Intent intent = new Intent();
                intent.setAction(activityName);
                if ("KnowledgeInfoPatientActivity".equals(activityName)) {
                    intent.putExtra("data", (KnowledgeModel) SPUtil.getObjectFromShare("KnowledgeModel"));
                }
                if ("DoctorInfoActivity".equals(activityName)) {
                    intent.putExtra("data", (MyDoctorModel) SPUtil.getObjectFromShare("MyDoctorModel"));
                }
                startActivity(intent);
            }
            setResult(RESULT_OK);
            finish();
        } else if ("rq_regist".equals(result.getRequest_code())) {
            UserModel model = (UserModel) result.getResult();
            //加载聊天模块数据
            ZenmeLiaApplication.getInstance().initChat();
            EMChatManager.getInstance().login(model.getUserid(), "888888", new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.i("GetCodeActivity", "登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int arg0, String arg1) {
                }

                @Override
                public void onError(int arg0, String arg1) {
                    Log.d("GetCodeActivity", "登陆聊天服务器失败！");
                }
            });
            ProtocolBill.getInstance().noteUserLoginLog(this, GetCodeActivity.this, model.getUserid());
            EMChat.getInstance().setAutoLogin(true);
            // Request code 100 ties this to onActivityResult, which passes RESULT_OK back to this
            // screen's caller.
            startActivityForResult(BaseInfoActivity.class, model.getUserid(), 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from BaseInfoActivity closes this screen; any other result leaves the
        // user here.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // Only a failed code login re-enables the button here; other failures get only the base
        // class handling.
        if ("rq_get_codelogin".equals(result.getRequest_code())) {
            setTv_login(true);
        }
    }

    //true 可以登录, false 登录中
    private void setTv_login(boolean flag) {
        if (flag) {
            tv_next.setClickable(true);
            tv_next.setText("登录");
        } else {
            tv_next.setClickable(false);
            tv_next.setText("登录中...");
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key returns the same result as the title's back button.
        if (flag) {
            Intent intent = new Intent();
            intent.putExtra("time", time);
            Log.e("time", time + "");
            setResult(100, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating views after the screen is destroyed.
        if (task != null) {
            task.cancel();
        }
        super.onDestroy();
    }
}
