/*
 * Tests step counting from a fake accelerometer, with walk() feeding pairs of readings and
 * advancing main-looper time between steps. The first test creates StepService itself and
 * registers its binder, so SportActivity's bind reaches that instance. It checks the on-screen
 * count, today's StepModel row, the upload on pause with the server's calories, and the back-key
 * tip dialog. The second test sends a date-change broadcast to a running service, which must start
 * a fresh day row. The third shows a step target set on SportTargetActivity against a count
 * uploaded earlier to the server.
 */
package com.zenmelia.huimapatient.activity.sport;

import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.StepModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The step counter (SportActivity, StepService, StepDetector) and the step target (SportTargetActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class StepCounterTest {

    /**
     * Returns the shown text of a view on the given screen; the id must name a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The phone is walked: per step the acceleration rises well above gravity, then falls below it. */
    private static void walk(Sensor accelerometer, int steps) {
        // The readings go to the listeners registered with the application's SensorManager, which
        // is where a running service's listener sits.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < steps; i++) {
            // Advancing the main looper 300 ms before each pair spaces the simulated steps in
            // time; the assertions below expect one counted step per pair.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The first reading has a magnitude of about 14.7 (the square root of 1.5² + 14.5² +
            // 2²), above gravity's 9.81, and the second about 6.6, below it.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{1.5f, 14.5f, 2f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0.5f, 6.5f, 1f}).build());
        }
    }

    @Test
    public void theServiceCountsStepsFromTheSensorAndTheSportScreenShowsAndUploadsThem() throws Exception {
        UserModel user = Server.loggedInUser();
        Application app = RuntimeEnvironment.getApplication();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the service and screen exist, so any lookup of the
        // accelerometer made while they start finds it.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // the system would create the service the screen starts and binds: here the test does
        StepService service = Robolectric.buildService(StepService.class).create().get();
        // Mapping the service's component to this binder makes bindService calls for StepService
        // connect to the instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.onBind(null));

        SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
        // The target comes back from the server after setup, so the test waits for it; the count
        // starts at 0 for a new user.
        waitFor(() -> "8000".equals(text(sport, R.id.tv_sport_target)));
        assertEquals("0", text(sport, R.id.tv_sport_count));

        sport.findViewById(R.id.im_start).performClick();
        // Running the queued main-thread work lets the start click take effect before its label
        // and the sensor events are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂停", text(sport, R.id.tv_sport_start));
        walk(accelerometer, 60);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("60", text(sport, R.id.tv_sport_count));
        // Steps are stored in StepModel rows keyed by DateUtil's date string; exactly one row for
        // today means the count updates one row rather than adding a row per step.
        List<StepModel> today = StepModel.find(StepModel.class, " time = ? ", DateUtil.dateToStr(new Date()));
        assertEquals(1, today.size());
        assertEquals("60", today.get(0).getSteps());

        // pausing uploads the count; the server answers the day's calories
        sport.findViewById(R.id.im_start).performClick();
        // The calories arrive in the server's reply to the upload, so the test waits for that text
        // instead of idling once.
        waitFor(() -> "2".equals(text(sport, R.id.tv_combustion_heat)));
        assertEquals("开始", text(sport, R.id.tv_sport_start));
        // Uploading a step of 0 lowers nothing, as the target test shows, so this call reads back
        // the 60 the pause stored.
        Map<String, Object> stored = Server.api("exercise", "exercise", "userid", user.getUserid(), "step", "0");
        assertEquals("60", stored.get("step"));

        // leaving while counting: back shows the power tip and the screen waits for its answer
        sport.findViewById(R.id.im_start).performClick();
        // Back is sent as a down then an up event, the pair a real key press gives.
        sport.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sport.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertFalse(sport.isFinishing());
        // The screen finishes only after the tip's positive button is pressed and the queued work
        // runs.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sport.isFinishing());
    }

    @Test
    public void aRunningServiceStartsTheNewDayFromZero() {
        Application app = RuntimeEnvironment.getApplication();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // No screen is bound here, so the service alone writes the steps to the database.
        Robolectric.buildService(StepService.class).create();
        walk(accelerometer, 5);

        // midnight passes: today's row becomes yesterday's (the clock itself is not faked)
        String yesterday = DateUtil.dateToStr(DateUtil.addDays(new Date(), -1));
        // The clock is left alone; instead, today's row is relabelled as yesterday, so the next
        // step must find no row for today.
        StepModel row = StepModel.find(StepModel.class, " time = ? ", DateUtil.dateToStr(new Date())).get(0);
        row.setTime(yesterday);
        row.save();
        // The broadcast reaches receivers only when the main looper runs, hence the idle before
        // walking again.
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        walk(accelerometer, 1);

        // Today's row holds 1, not 6, so the count restarted from zero after the date change, and
        // yesterday's row kept its 5.
        assertEquals("1", StepModel.find(StepModel.class, " time = ? ", DateUtil.dateToStr(new Date())).get(0).getSteps());
        assertEquals("5", StepModel.find(StepModel.class, " time = ? ", yesterday).get(0).getSteps());
    }

    @Test
    public void theStepTargetIsSetAndShownAgainstTodaysCount() throws Exception {
        UserModel user = Server.loggedInUser();
        // steps the user walked earlier today, uploaded from another phone
        Server.api("exercise", "exercise", "userid", user.getUserid(), "step", "3000");

        ActivityController<SportActivity> screen = Robolectric.buildActivity(SportActivity.class).setup();
        SportActivity sport = screen.get();
        waitFor(() -> "8000".equals(text(sport, R.id.tv_sport_target)));
        // The shown count is the server's 3000, not the local 0.
        assertEquals("3000", text(sport, R.id.tv_sport_count));

        sport.findViewById(R.id.ll_sport_target).performClick();
        Intent toTarget = shadowOf(sport).getNextStartedActivity();
        assertEquals(SportTargetActivity.class.getName(), toTarget.getComponent().getClassName());
        // Building the target activity from the captured intent gives it whatever extras the sport
        // screen attached.
        SportTargetActivity target = Robolectric.buildActivity(SportTargetActivity.class, toTarget).setup().get();
        EditText field = target.findViewById(R.id.et_sport_target);
        // The field opens on the current target.
        assertEquals("8000", field.getText().toString());
        field.setText("10000");
        target.findViewById(R.id.tv_sport_target_save).performClick();
        // The target screen finishes only once the save succeeds, so the wait is on isFinishing
        // before the toast is read.
        waitFor(target::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // back on the sport screen (leaving it uploaded its count of 0, which lowers nothing)
        screen.pause().resume();
        waitFor(() -> "10000".equals(text(sport, R.id.tv_sport_target)));
        assertEquals("3000", text(sport, R.id.tv_sport_count));
    }
}
