/*
 * Second step of changing the password: the user enters a code sent to their mobile. The data1
 * extra decides whether to send a code now, and data3 gives the seconds the resend button stays
 * disabled. A successful send starts TimeCount, which disables the button and records the seconds
 * left. Next verifies the code and opens step 3 with the phone and code. Leaving by back or the
 * title button after this screen sent a code returns result 100 with the remaining seconds, so
 * step 1 can keep the cooldown going.
 */
package com.zenmelia.huimapatient.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePwdStep2Activity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    @BindView(R.id.tv_getcode)
    TextView tv_getcode;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_number)
    TextView tv_number;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.tv_notreceivecode)
    TextView tv_notreceivecode;

    private TimeCount task;
    private UserModel nowUser;
    /**
     * "send" means a code must be requested as soon as the screen opens.
     */
    private String isGetCode;
    /**
     * Seconds left on the cooldown, as a decimal string from step 1.
     */
    private String leftTime;
    /**
     * Remaining whole seconds, updated on each tick and handed back to step 1.
     */
    private long time;
    /**
     * Set once this screen has requested a code. Only then does leaving report the remaining time.
     */
    private boolean flag;

    public ChangePwdStep2Activity() {
        super(R.layout.activity_changepwdstep2);
    }

    @Override
    public void onTaskSuccess(BaseModel task) {
        if ("rq_getcode".equals(task.getRequest_code())) {
            // The timer starts only after the server confirms the send. For a resend, this starts
            // the fresh 60-second timer that onClick built.
            this.task.start();
            showToast(task.getError_msg());
        } else if ("rq_checkVerificationCode".equals(task.getRequest_code())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("phone", nowUser.getMobile());
            map.put("code", et_code.getText().toString());
            startActivityForResult(ChangePwdStep3Activity.class, map, 100);
            finish();
        }
    }

    @Override
    public void findIds() {
        ButterKnife.bind(this);
        initTitle("输入验证码");
        title.getLeft().setOnClickListener(this);
        nowUser = getNowUser();
        tv_number.setText(nowUser.getMobile());
        isGetCode = getIntent().getStringExtra("data1");
        leftTime = getIntent().getStringExtra("data3");
        // Step 1 passes "0" before its first tick, and "1" in its final second. Both become a full
        // 60 seconds, so "0" yields a 60 000 ms timer instead of one that ends at once.
        if ("0".equals(leftTime) || "1".equals(leftTime)) {
            leftTime = "60";
        }
        // One-shot delay that focuses the code field and opens the keyboard. The Timer cancels
        // itself after its single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //弹出软键盘的代码
                et_code.requestFocus();
                et_code.setFocusable(true);
                InputMethodManager inputManager = (InputMethodManager)
                        et_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_code, 0);
                timer.cancel();
            }
        }, 998);
    }

    @Override
    public void initViews() {
        // leftTime must parse as a whole number; for example, "42" gives a 42 000 ms timer.
        task = new TimeCount(1000 * Long.valueOf(leftTime), 1000);
        // When sending, the countdown waits for the send to succeed. Otherwise the leftover
        // cooldown resumes at once and no request is made.
        if ("send".equals(isGetCode)) {
            flag = true;
            ProtocolBill.getInstance().sendMobileLoginCode(this, this, nowUser.getMobile(), "1");
        } else {
            task.start();
        }
        tv_getcode.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_notreceivecode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Same result handling as onBackPressed, for the title's left button.
                if (flag) {
                    Intent intent = new Intent();
                    intent.putExtra("time", time);
                    setResult(100, intent);
                }
                finish();
                break;
            case R.id.tv_getcode:
                flag = true;
                // A fresh 60-second timer is built here. It starts only when the send succeeds.
                task = new TimeCount(1000 * 60L, 1000);
                ProtocolBill.getInstance().sendMobileLoginCode(this, this, nowUser.getMobile(), "1");
                break;
            case R.id.tv_next:
                // A blank or whitespace-only code is rejected locally, and the trimmed code is
                // sent with the fixed argument "2".
                if (!TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    ProtocolBill.getInstance().checkVerificationCode(this, this, nowUser.getMobile(), et_code.getText().toString().trim(),
                            "2");
                } else {
                    showToast("请先输入验证码");
                }
                break;
            case R.id.tv_notreceivecode:
                showSendVoice();
                break;
        }
    }

    /**
     * Asks for confirmation, then requests a voice code for the same mobile. This path does not
     * touch the countdown.
     */
    private void showSendVoice() {
        DialogUtil.getAlertDialogNoTitle(ChangePwdStep2Activity.this, "我们将向您发送语音验证码，请注意接听电话，来电显示为随机号码。", "接听",
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProtocolBill.getInstance().sendVoiceCode(ChangePwdStep2Activity.this, ChangePwdStep2Activity.this, nowUser.getMobile());
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        if (flag) {
            Intent intent = new Intent();
            intent.putExtra("time", time);
            Log.e("time", "" + time);
            setResult(100, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes step 3's success back to step 1, which then closes as well.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they no longer update views after the screen is gone.
        if (task != null) {
            task.cancel();
        }
        super.onDestroy();
    }

    // 定义一个倒计时的内部类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The cooldown is over, so the button is re-enabled in green.
            tv_getcode.setEnabled(true);
            tv_getcode.setBackgroundResource(R.drawable.ic_code_green);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // While counting, the button stays disabled and grey. Its text shows whole seconds,
            // for example "42秒" at 42 500 ms left.
            tv_getcode.setEnabled(false);
            tv_getcode.setBackgroundResource(R.drawable.ic_code_grey);
            time = millisUntilFinished / 1000;
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
