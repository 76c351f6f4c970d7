/*
 * Counts steps in the background. onCreate takes a partial wake lock and registers StepDetector
 * for sensor events, chained to StepDisplayer, whose listener gets each new total. Each total is
 * saved as today's StepModel row and broadcast with a "steps" extra. reloadSettings applies the
 * sensitivity preference and seeds the displayer from today's stored row. A receiver registered in
 * onCreate starts the service again on time and screen events when it is not listed as running,
 * and zeroes the count on a date change; onDestroy saves the last total to the "state" preferences
 * that onCreate reads back.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zenmelia.huimapatient.model.StepModel;
import com.zenmelia.huimapatient.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StepService extends Service {
    private SensorManager mSensorManager;
    private StepDetector mStepDetector;
    private StepDisplayer mStepDisplayer;
    private SharedPreferences mSettings;
    private SharedPreferences mState;
    private SharedPreferences.Editor mStateEditor;
    /**
     * Last total reported by the displayer's listener; written to the "state" preferences in
     * onDestroy.
     */
    private int mSteps;
    private final IBinder mBinder = new StepBinder();
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        // Get an instance of the PowerManager
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        // Create a partial wake lock
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StepService");
        // Keeps the CPU running with the screen off so sensor events keep arriving; released in
        // onDestroy.
        wakeLock.acquire();
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        mState = getSharedPreferences("state", Context.MODE_PRIVATE);
        mStepDetector = new StepDetector();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mStepDetector,
                SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_MAGNETIC_FIELD,
                SensorManager.SENSOR_DELAY_FASTEST);
        mStepDisplayer = new StepDisplayer();
        // Restores the saved total first, but reloadSettings right after replaces it with today's
        // stored row, or 0 when there is none.
        mStepDisplayer.setSteps(mSteps = mState.getInt("steps", 0));
        reloadSettings();
        // Events flow from the detector to the displayer to mStepListener, so both links are
        // needed for totals to be saved and broadcast.
        mStepDisplayer.addListener(mStepListener);
        mStepDetector.addStepListener(mStepDisplayer);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // Minute ticks, clock changes and screen on/off events give regular chances to start the
        // service again if it is not found running. A date change starts the new day's count at 0.
        this.registerReceiver(new MyBroadcastReceiver(), intentFilter);
    }

    /**
     * Matches running services by a literal class name, which must be changed if this class is
     * moved or renamed.
     */
    public boolean isStepServiceRun() {
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) ((ActivityManager) this.getSystemService(
                ACTIVITY_SERVICE)).getRunningServices(
                Integer.MAX_VALUE);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(
                    "com.zenmelia.huimapatient.activity.sport.StepService")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        // commit writes the total at once, before the wake lock is released and the service goes.
        mStateEditor = mState.edit();
        mStateEditor.putInt("steps", mSteps);
        mStateEditor.commit();
        wakeLock.release();
        super.onDestroy();
        mSensorManager.unregisterListener(mStepDetector);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void reloadSettings() {
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        if (mStepDetector != null)
            mStepDetector.setSensitivity(Integer.valueOf(mSettings.getString("sensitivity", "40")));
        if (mStepDisplayer != null)
            mStepDisplayer.reloadSettings();
        List<StepModel> newEntity = StepModel.find(StepModel.class, " time = ? ", DateUtil.dateToStr(new Date()));
        // Exactly one row for today seeds the count, none gives 0, and two or more leave the
        // displayer's value as it was.
        if (newEntity.size() == 1) {
            resetValues(Integer.valueOf(newEntity.get(0).getSteps()));
        }
        if (newEntity.size() == 0) {
            resetValues();
        }
    }

    public void resetValues() {
        mStepDisplayer.setSteps(0);
    }

    public void resetValues(int step) {
        mStepDisplayer.setSteps(step);
    }

    /**
     * Gives clients bound through onBind direct access to this service instance.
     */
    public class StepBinder extends Binder {
        StepService getService() {
            return StepService.this;
        }
    }

    private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {
        // Called for each new total: the value is kept, saved as today's row and broadcast.
        public void stepsChanged(int value) {
            mSteps = value;
            Log.i("StepService", (value) + "");
            saveStepDB(mSteps);
            sendStep(mSteps);
        }
    };

    private void sendStep(int step) {
        // Receivers read the total from the "steps" extra, as StepReceiver does.
        Intent intents = new Intent("com.zenmelia.huimapatient.SteService");//启动一个BroadcastReceiver
        intents.putExtra("steps", step);//顺便给BroadcastReceiver传递一些消息
        sendBroadcast(intents);
    }

    private void saveStepDB(int step) {
        // Deleting today's rows before saving keeps one row per date, which getStepDB and
        // reloadSettings rely on.
        List<StepModel> newEntity = StepModel.find(StepModel.class, " time = ? ", DateUtil.dateToStr(new Date()));
        StepModel.deleteInTx(newEntity);
        StepModel m = new StepModel();
        m.setSteps(step + "");
        m.setTime(DateUtil.dateToStr(new Date()));
        m.save();
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK) || intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                Log.e("MyBroadcastReceiver", intent.getAction());
                // Starts the service only when the running-service list lacks it.
                if (!StepService.this.isStepServiceRun()) {
                    context.startService(new Intent(context, StepService.class));
                }
            }
            if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
                // A new date starts the count from 0; the previous day's row stays stored under
                // its own date.
                resetValues();
            }


        }
    }
}
