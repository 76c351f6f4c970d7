package com.zenmelia.huimapatient.activity.sport;

import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * 计步：从加速度传感器的数据中识别步子。
 * The length of the acceleration vector is compared with a slowly following average (gravity
 * plus the phone's posture). A step is counted when it rises more than the limit above that
 * average, and the next one only after it fell back below it and at least MIN_STEP_INTERVAL ms
 * later. Other sensors registered with the same listener are ignored.
 */
@SuppressWarnings("deprecation")
public class StepDetector implements SensorListener {

    /**
     * Faster than about 4 steps a second is not walking.
     */
    private static final long MIN_STEP_INTERVAL = 250;
    /**
     * Weight of the old average per sample; near 1 so the average follows only slow changes.
     */
    private static final float AVERAGE_WEIGHT = 0.9f;

    private final ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
    /**
     * Rise (m/s²) above the average that counts as a step.
     */
    private float mLimit = 3.0f;
    private float mAverage = SensorManager.STANDARD_GRAVITY;
    private boolean mArmed = true;
    private long mLastStepTime = 0;

    /**
     * @param sensitivity 0..100, higher counts smaller movements (default 40 gives a limit of 3 m/s²)
     */
    public void setSensitivity(float sensitivity) {
        if (sensitivity < 0) {
            sensitivity = 0;
        } else if (sensitivity > 95) {
            sensitivity = 95;
        }
        mLimit = (100 - sensitivity) / 20f;
    }

    public void addStepListener(StepListener listener) {
        mStepListeners.add(listener);
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (sensor != SensorManager.SENSOR_ACCELEROMETER || values == null || values.length < 3) {
            return;
        }
        float magnitude = (float) Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
        float rise = magnitude - mAverage;
        mAverage = mAverage * AVERAGE_WEIGHT + magnitude * (1 - AVERAGE_WEIGHT);
        if (mArmed && rise > mLimit) {
            long now = SystemClock.elapsedRealtime();
            mArmed = false;
            if (now - mLastStepTime >= MIN_STEP_INTERVAL) {
                mLastStepTime = now;
                for (StepListener listener : mStepListeners) {
                    listener.onStep();
                }
            }
        } else if (!mArmed && rise < 0) {
            mArmed = true;
        }
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }
}
