/*
 * Shows today's step count against a daily target and lets the user start or stop step counting by
 * the StepService. Each onResume sends today's locally stored steps to the server; the reply fills
 * the target, days, calories and progress ring, and each onPause reports the current count back.
 * Starting counting starts and binds StepService and registers StepReceiver, whose broadcasts keep
 * mStepValue and the ring current. Steps are also kept per day in StepModel rows keyed by the date
 * string, which are the fallback when the server request fails. The back key and the title's left
 * button both go through left(), which depends on whether counting is on.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.record.HistoryRecordActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.SportModel;
import com.zenmelia.huimapatient.model.StepModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.widget.CircleView;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 运动
 *
 */
public class SportActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private boolean mIsRunning = false;
    /**
     * Handles the step broadcasts; the ring's total is parsed from tv_sport_target's text, so that
     * text must hold an integer or Integer.valueOf throws NumberFormatException. It is registered
     * only after counting starts or a running StepService is found.
     */
    private BroadcastReceiver StepReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "steps" extra sets the count to 0.
            mStepValue = intent.getIntExtra("steps", 0);
            if (mStepValue >= 99999) {
                SecureRandom random = new SecureRandom();
                mStepValue = random.nextInt(10000);
            }
            tv_sport_count.setText(mStepValue + "");
            circleView.setCurrentNumberAndAllNumber(mStepValue, Integer.valueOf(tv_sport_target.getText().toString()));
        }
    };
    private CircleView circleView;
    private ImageView im_start;
    private TextView tv_sport_start;
    private LinearLayout ll_sport_knowledge, ll_add_sport, ll_sport_target,  ll_sport_list;
    private TextView tv_sport_count, tv_sport_target, tv_sport_date, tv_combustion_heat;
    private TextView tv_sports_list;
    private SportModel sportModel;

    /**
     * Stays null until onServiceConnected runs, because binding completes asynchronously; each use
     * therefore checks for null first.
     */
    private StepService mService = null;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to StepService.StepBinder, so binding must target StepService;
            // settings are reloaded as soon as the connection exists.
            mService = ((StepService.StepBinder) binder).getService();
            mService.reloadSettings();
        }
    };

    private int mStepValue = 0;
    private String sportTarget, sportTip;

    public SportActivity() {
        super(R.layout.act_sport);
    }

    public boolean isNewMarkFirst() {
        if (TextUtils.isEmpty(SPUtil.getString("key_new_mark_sportlist_is_first"))) {
            return true;
        }
        return false;
    }

    /**
     * 查找界面上的控件id
     */
    @Override
    public void findIds() {
        initTitle("我的运动");
        title.getRight().setText("运动记录");
        title.getRight().setOnClickListener(this);
        title.getLeft().setOnClickListener(this);
        circleView = (CircleView) findViewById(R.id.cv_progress);
        im_start = (ImageView) findViewById(R.id.im_start);
        tv_sport_start = (TextView) findViewById(R.id.tv_sport_start);
        ll_sport_knowledge = (LinearLayout) findViewById(R.id.ll_sport_knowledge);
        ll_add_sport = (LinearLayout) findViewById(R.id.ll_add_sport);
        ll_sport_target = (LinearLayout) findViewById(R.id.ll_sport_target);
        tv_sport_count = (TextView) findViewById(R.id.tv_sport_count);
        tv_sport_target = (TextView) findViewById(R.id.tv_sport_target);
        tv_sport_date = (TextView) findViewById(R.id.tv_sport_date);
        tv_combustion_heat = (TextView) findViewById(R.id.tv_combustion_heat);
        ll_sport_list = (LinearLayout) findViewById(R.id.ll_sport_list);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        MobclickAgent.onEvent(this, "v1_Sport");
        sportTip = SPUtil.getString("key_sport_tip");
        Paint mPulsePaint = new Paint();
        mPulsePaint.setColor(getResources().getColor(R.color.t00aeef));
        im_start.setOnClickListener(this);
        ll_sport_knowledge.setOnClickListener(this);
        ll_add_sport.setOnClickListener(this);
        ll_sport_target.setOnClickListener(this);
        tv_sport_target.setOnClickListener(this);
        tv_sport_target.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ll_sport_list.setOnClickListener(this);
    }

    /**
     * 联网请求
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Sends the user id with today's step count from the local database; the activity is
        // passed as the callback, so the reply comes back to onTaskSuccess or onTaskFail.
        ProtocolBill.getInstance().getexerciseInit(this, this, getNowUser().getUserid(), getStepDB());
    }

    /**
     * Syncs mStepValue and the bound service with today's stored row: exactly one row sets the
     * count from its steps text (for example "1200" gives 1200), no row resets to 0, and two or
     * more rows change nothing. saveStepDB keeps at most one row per day.
     */
    private void resetstepvalue() {
        List<StepModel> step_model_list = StepModel.find(StepModel.class, " time = ? ", DateUtil.dateToStr(new Date()));
        if (step_model_list.size() == 1) {
            mStepValue = Integer.valueOf(step_model_list.get(0).getSteps());
            if (mService != null) {
                mService.resetValues(mStepValue);
            }

        }
        if (step_model_list.size() == 0) {
            mStepValue = 0;
            if (mService != null)
                mService.resetValues();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the current count each time the screen leaves the foreground, so the server gets
        // the latest count even if counting keeps running.
        ProtocolBill.getInstance().getexercise(this, this, getNowUser().getUserid(), mStepValue + "");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog appears only while "key_sport_tip" is empty; both buttons close the screen, and
     * the second stores "NO" so later exits finish at once without the dialog.
     */
    private void showtip() {
        sportTip = SPUtil.getString("key_sport_tip");
        if (sportTip.equalsIgnoreCase("")) {
            DialogUtil.getAlertDialog(SportActivity.this, getString(R.string.ui_sport_tip_power_consumption), "知道了",
                    "不再提示", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SPUtil.saveString("key_sport_tip", "NO");
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key triggers left() only once. Consuming the key
        // keeps the default back handling from finishing the screen before left()'s choice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            left();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // This reply updates the target, days, calories, ring and the cached target and steps, but
        // not tv_sport_count. For example, step "3000" and target "6000" draw the ring at 3000 of
        // 6000.
        if ("rq_get_suport_exercise" == baseModel.getRequest_code()) {
            sportModel = (SportModel) baseModel.getResult();
            tv_sport_target.setText(sportModel.getTarget().toString().trim());
            tv_sport_date.setText(sportModel.getDay().toString().trim());
            tv_combustion_heat.setText(sportModel.getCalorie().toString().trim());
            circleView.setCurrentNumberAndAllNumber(Integer.valueOf(sportModel.getStep().toString().trim()), Integer.valueOf(sportModel.getTarget().toString().trim()));
            SPUtil.saveString("key_sport_target", sportModel.getTarget().toString().trim());
            SPUtil.saveString("key_sport_step", sportModel.getStep().toString().trim());
        } else if ("rq_get_suport_exercise_init" == baseModel.getRequest_code()) {
            sportModel = (SportModel) baseModel.getResult();
            tv_sport_target.setText(sportModel.getTarget().toString().trim());
            tv_sport_date.setText(sportModel.getDay().toString().trim());
            tv_combustion_heat.setText(sportModel.getCalorie().toString().trim());
            tv_sport_count.setText(sportModel.getStep().toString());
            circleView.setCurrentNumberAndAllNumber(Integer.valueOf(sportModel.getStep().toString().trim()), Integer.valueOf(sportModel.getTarget().toString().trim()));
            SPUtil.saveString("key_sport_target", sportModel.getTarget().toString().trim());
            if (isStepServiceRun()) {
                tv_sport_start.setText("暂停");
                im_start.setSelected(true);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.zenmelia.huimapatient.SteService");
                registerReceiver(StepReceiver, filter);
                if (mService != null)
                    mService.resetValues(Integer.valueOf(sportModel.getStep()));
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel baseModel) {
        super.onTaskFail(baseModel);
        if ("rq_get_suport_exercise" == baseModel.getRequest_code()) {

        } else if ("rq_get_suport_exercise_init" == baseModel.getRequest_code()) {
            // Offline fallback: the ring uses today's stored steps and the cached target, and it
            // stays unchanged when no target has been cached.
            sportTarget = SPUtil.getString("key_sport_target");
            if (!TextUtils.isEmpty(sportTarget)) {
                circleView.setCurrentNumberAndAllNumber(Integer.valueOf(getStepDB()), Integer.valueOf(sportTarget));
            }
            if (isStepServiceRun()) {
                tv_sport_start.setText("暂停");
                im_start.setSelected(true);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.zenmelia.huimapatient.SteService");
                registerReceiver(StepReceiver, filter);
            }
            // Resetting after the UI restore keeps mStepValue and the service in line with the
            // stored row, so the count shown below matches what onPause will report.
            resetstepvalue();
            tv_sport_count.setText(getStepDB());
        }

    }

    /**
     * im_start is selected only while counting is on; leaving then goes through the tip dialog,
     * which finishes the screen, otherwise TaskActivity is opened.
     */
    public void left() {
        if (im_start.isSelected()) {
            showtip();
        } else {
            startActivity(TaskActivity.class);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                left();
                break;
            case R.id.im_start:
                // The button's label decides the toggle: "暂停" means counting is running, so it is
                // stopped and the count is reported at once.
                if (tv_sport_start.getText().toString().equalsIgnoreCase("暂停")) {
                    stopStepService();
                    ProtocolBill.getInstance().getexercise(this, this, getNowUser().getUserid(), mStepValue + "");
                } else {
                    startStepService();
                }
                break;
            case R.id.ll_sport_knowledge:
                MobclickAgent.onEvent(this, "v1_SportsKnowledge");
                startActivity(SportKnowledgeActivity.class);
                break;
            case R.id.ll_add_sport:
                MobclickAgent.onEvent(this, "v1_AddSports");
                skip2Login("SportActivity", "AddSportTypeActivity", false);
                break;
            case R.id.ll_sport_target:
            case R.id.tv_sport_target:
                if ("888888888888888888888888".equals(getNowUser().getUserid())) {
                    //游客直接跳转到注册页面
                    startActivity(NewRegistActivity.class, "SportActivity");
                    finish();
                    return;
                }
                // The current target text is handed on so SportTargetActivity starts from the
                // value shown.
                startActivity(SportTargetActivity.class, tv_sport_target.getText());
                break;
            case R.id.tv_right:
                MobclickAgent.onEvent(this, "v1_SportsRecords");
                startActivity(HistoryRecordActivity.class, "7");
                break;
            case R.id.ll_sport_list:
                MobclickAgent.onEvent(this, "v1_TopRanker");
                skip2Login("SportActivity", "SportsListActivity", false);
                break;
        }
    }

    /**
     * Right after bindService, mService is usually still null, so the server's step count is
     * written to today's database row rather than into the service; only an already bound service
     * is reset directly.
     */
    private void startStepService() {
        MobclickAgent.onEvent(this, "v1_BeginCount");
        mIsRunning = true;
        tv_sport_start.setText("暂停");
        im_start.setSelected(true);
        startService(new Intent(this, StepService.class));
        bindStepService();
        if (sportModel != null) {
            if (mService != null) {
                mService.resetValues(Integer.valueOf(sportModel.getStep()));
            } else {
                saveStepDB(Integer.valueOf(sportModel.getStep()));
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenmelia.huimapatient.SteService");
        registerReceiver(StepReceiver, filter);
    }

    private void bindStepService() {
        bindService(new Intent(this, StepService.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void unbindStepService() {
        unbindService(mConnection);
    }

    /**
     * Both branches reset the label and button and stop the service; unbinding happens only when
     * mService is set, because unbindService throws IllegalArgumentException for a connection that
     * is not bound.
     */
    private void stopStepService() {
        if (mService != null) {
            mIsRunning = false;
            tv_sport_start.setText("开始");
            im_start.setSelected(false);
            stopService(new Intent(this, StepService.class));
            unbindStepService();
        } else {
            mIsRunning = false;
            tv_sport_start.setText("开始");
            im_start.setSelected(false);
            stopService(new Intent(this, StepService.class));
        }
    }

    /**
     * Integer.MAX_VALUE asks for every running service; the match is by StepService's fully
     * qualified class name.
     */
    public boolean isStepServiceRun() {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> mList = (ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(Integer.MAX_VALUE);
        ActivityManager.RunningServiceInfo mInfo;
        for (int i = 0; i < mList.size(); i++) {
            mInfo = mList.get(i);
            if (mInfo.service.getClassName().toString()
                    .equals("com.zenmelia.huimapatient.activity.sport.StepService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every row dated today before inserting one, so each day holds a single row; saving
     * 1200 leaves one row with steps "1200" and today's date string.
     */
    private void saveStepDB(int step) {
        List<StepModel> step_model_list = StepModel.find(StepModel.class, " time = ? ", DateUtil.dateToStr(new Date()));
        StepModel.deleteInTx(step_model_list);
        StepModel stepModel = new StepModel();
        stepModel.setSteps(step + "");
        stepModel.setTime(DateUtil.dateToStr(new Date()));
        stepModel.save();
    }

    /**
     * Returns today's steps as text, or "0" when no row exists, because callers put it straight
     * into a request or a TextView.
     */
    private String getStepDB() {
        List<StepModel> step_model_list = StepModel.find(StepModel.class, " time = ? ", DateUtil.dateToStr(new Date()));
        if (step_model_list.size() > 0) {
            return step_model_list.get(0).getSteps();
        }
        return "0";
    }

    /**
     * Starts StepService whenever a broadcast reaches this receiver.
     */
    public class StepBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(context, StepService.class);
            context.startService(i);
        }

    }
}
