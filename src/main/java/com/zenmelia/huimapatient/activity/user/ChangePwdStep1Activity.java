/*
 * First step of changing the password: it shows the user's mobile number and, on Next, opens step
 * 2. It passes "send" or "notsend" as the first extra and the seconds left on a 60-second resend
 * cooldown as the third. The inner TimeCount keeps that cooldown in isSend and time. When step 2
 * returns result 100 with its remaining seconds, the cooldown restarts from there; any other
 * result closes this screen as well.
 */
package com.zenmelia.huimapatient.activity.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;

public class ChangePwdStep1Activity extends BaseProtocolActivity implements View.OnClickListener {
    @BindView(R.id.tv_number)
    TextView tv_number;
    @BindView(R.id.tv_next)
    TextView tv_next;
    private TimeCount task;
    /**
     * True while no cooldown is running, meaning step 2 should send a fresh code.
     */
    private boolean isSend = true;
    /**
     * Whole seconds left on the cooldown, updated on each tick.
     */
    private long time;

    public ChangePwdStep1Activity() {
        super(R.layout.activity_changepwdstep1);
    }


    @Override
    public void onTaskSuccess(BaseModel task) {

    }

    @Override
    public void findIds() {
        ButterKnife.bind(this);
        initTitle("");
        title.getLeft().setOnClickListener(this);
    }

    @Override
    public void initViews() {
        UserModel userModel = getNowUser();
        tv_number.setText(userModel.getMobile());
        tv_next.setOnClickListener(this);
        // A 60 000 ms countdown that ticks once per second. It is created here but started only on
        // Next.
        task = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_next:
                // The first tap starts the cooldown and tells step 2 to send. No tick has run yet
                // at that moment, so time is still 0, and step 2 turns that into 60 seconds.
                // During a cooldown, the remaining seconds are passed with "notsend" so step 2
                // only resumes counting.
                if (isSend) {
                    task.start();
                    startActivityForResult(ChangePwdStep2Activity.class, "send", "", String.valueOf(time), "", 100);
                } else {
                    startActivityForResult(ChangePwdStep2Activity.class, "notsend", "", String.valueOf(time), "", 100);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step 2 reports seconds, which are scaled to milliseconds here; for example, 42 becomes a
        // 42 000 ms timer. A cancel, or RESULT_OK after a finished change, goes to the else branch
        // and closes this step.
        if (requestCode == 100 && resultCode == 100) {
            long time2 = data.getLongExtra("time", 0);
            Log.e("time", "" + time2);
            task = new TimeCount(time2 * 1000, 1000);
            task.start();
        } else {
            finish();
        }
    }

    // 定义一个倒计时的内部类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The cooldown has run out, so the next tap asks step 2 to send again.
            isSend = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程中触发
            isSend = false;
            // Integer division truncates; for example, 42 500 ms left gives 42.
            time = millisUntilFinished / 1000;
        }
    }
}
