package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.android.sns.sdk.base.manager.ContextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** ShakeDetector, CountDownTimer, TimerScheduler, PeriodicTicker and PendingTaskQueue. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    /**
     * Moves the main looper's clock on by millis and runs the work that falls due in that span.
     * The count-down case never sleeps, so its time passes only through here.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void shakeCallsBackOnceAndStops() {
        ShadowSensorManager sensors = sensors(Sensor.TYPE_ACCELEROMETER);
        int[] shakes = {0};
        ShakeDetector detector = ShakeDetector.getInstance().setThresholds(5, 0);
        detector.setCallback(() -> shakes[0]++);
        detector.startListening();
        sensors.sendSensorEventToListeners(accel(0.3f, 0.2f, 9.8f)); // at rest
        assertEquals(0, shakes[0]);
        // Two strong readings in a row must give exactly one callback, not one per reading.
        sensors.sendSensorEventToListeners(accel(9, 9, 8.5f));
        sensors.sendSensorEventToListeners(accel(9, 9, 8.5f));
        assertEquals(1, shakes[0]);
        // A second start while already listening, followed by a single stop, must leave no
        // listener, so the reading after the stop counts nothing.
        detector.startListening();
        detector.stopListening();
        sensors.sendSensorEventToListeners(accel(9, 9, 8.5f));
        assertEquals(1, shakes[0]);
    }

    /** The app's sensor manager, given a sensor of this type. */
    private static ShadowSensorManager sensors(int type) {
        ContextManager.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        // Robolectric's sensor manager has no default sensor of a type until one is added here.
        sensors.addSensor(ShadowSensor.newInstance(type));
        return sensors;
    }

    private static SensorEvent accel(float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z}).build();
    }

    @Test
    public void turnCountsFromEachSessionsFirstHeadingAndAcrossTheBack() {
        ShadowSensorManager sensors = sensors(Sensor.TYPE_ROTATION_VECTOR);
        int[] turns = {0};
        ShakeDetector detector = ShakeDetector.getInstance().setThresholds(0, 30);
        detector.setCallback(() -> turns[0]++);
        detector.startListening();
        sensors.sendSensorEventToListeners(heading(0));
        detector.stopListening();
        detector.startListening();
        sensors.sendSensorEventToListeners(heading(90)); // the new session's baseline
        detector.stopListening();
        detector.startListening();
        // This session's baseline is 178. Had 0 or 90 carried over from an earlier session, this
        // reading alone would already be a turn.
        sensors.sendSensorEventToListeners(heading(178));
        sensors.sendSensorEventToListeners(heading(182)); // 4 degrees across the back
        assertEquals(0, turns[0]);
        // 215 is 37 degrees from this session's 178, and it is the first reading that counts.
        sensors.sendSensorEventToListeners(heading(215));
        assertEquals(1, turns[0]);
    }

    /** The device held upright, facing the given heading. */
    private static SensorEvent heading(double degrees) {
        // Rotation-vector values are x, y, z, w of the quaternion for a 90-degree tilt about x
        // combined with a turn of degrees about z. Each part is the half-angle cos or sin times
        // √0.5, so 0 degrees gives {0.707, 0, 0, 0.707}.
        float c = (float) (Math.cos(Math.toRadians(degrees) / 2) * Math.sqrt(0.5));
        float s = (float) (Math.sin(Math.toRadians(degrees) / 2) * Math.sqrt(0.5));
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{c, s, s, c}).build();
    }

    @Test
    public void countDownPausesAndResumes() {
        List<Long> ticks = new ArrayList<>();
        int[] finished = {0};
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onFinish() {
                finished[0]++;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }
        }.start();
        // Ticks come at 0 ms with 3000 left and at 1000 ms with 2000 left.
        idle(1000);
        assertEquals(2, ticks.size());
        timer.pause();
        idle(4000);
        assertEquals(2, ticks.size());
        timer.resume();
        // the 4 s pause moves the end from 3 s to 7 s after start
        idle(1900);
        assertEquals(0, finished[0]);
        idle(100);
        assertEquals(1, finished[0]);
        assertEquals(Long.valueOf(1000), ticks.get(ticks.size() - 1));
        // two pauses of 2 s add up: after 1 s of running the end is 2 s after the second resume
        timer.start();
        idle(500);
        timer.pause();
        idle(2000);
        timer.resume();
        idle(500);
        timer.pause();
        idle(2000);
        timer.resume();
        idle(1900);
        assertEquals(1, finished[0]);
        idle(100);
        assertEquals(2, finished[0]);
        // a pause shorter than the tick leaves one tick chain and one finish
        ticks.clear();
        timer.start();
        idle(1200);
        timer.pause();
        idle(300);
        timer.resume();
        idle(5000);
        // The pause at 1200 ms leaves 1800. Resuming ticks at once with that value, then keeps a
        // 1000 ms period from there: 800 next, and the finish 1800 ms after the resume.
        assertEquals(Arrays.asList(3000L, 2000L, 1800L, 800L), ticks);
        assertEquals(3, finished[0]);
        timer.start();
        // The first tick is not delivered inside start. Cancelled straight away, the timer adds no
        // tick and no finish.
        timer.cancel();
        idle(5000);
        assertEquals(4, ticks.size());
        assertEquals(3, finished[0]);
        // a cancelled timer starts again
        timer.start();
        idle(3000);
        assertEquals(4, finished[0]);
    }

    @Test
    public void schedulerPausesResumesAndCancels() throws Exception {
        List<Integer> progress = new CopyOnWriteArrayList<>();
        TimerScheduler scheduler = TimerScheduler.getInstance();
        scheduler.scheduleTask(progress::add, 0, 1000);
        assertTrue(SdkHost.waitFor(() -> progress.contains(0)));
        // the first run is holding its one-second tick; let it count as tick 15 once it goes on
        scheduler.onPause();
        // Reflection sets the live task's second counter, so renaming task or
        // ReportTask.elapsedSeconds breaks this test only at run time.
        Field task = TimerScheduler.class.getDeclaredField("task");
        task.setAccessible(true);
        Field elapsed = TimerScheduler.ReportTask.class.getDeclaredField("elapsedSeconds");
        elapsed.setAccessible(true);
        elapsed.setInt(task.get(scheduler), 15);
        // While paused, 1.5 s spans more than one period, and still nothing more is reported.
        Thread.sleep(1500);
        assertEquals(1, progress.size());
        // The test expects onStop to release the held run, which then reports 15.
        scheduler.onStop();
        assertTrue(SdkHost.waitFor(() -> progress.contains(15)));
        // onStart cancels: a run in progress ends, no other run reports 45
        scheduler.onStart();
        elapsed.setInt(task.get(scheduler), 44);
        // 2.2 s spans two one-second periods, enough for any surviving run to report 45.
        Thread.sleep(2200);
        assertEquals(2, progress.size());
    }

    @Test
    public void tickerRunsUntilTheQueueStartsIt() throws Exception {
        List<Integer> ticks = new CopyOnWriteArrayList<>();
        PeriodicTicker ticker = PeriodicTicker.getInstance();
        ticker.scheduleTask(ticks::add, 0, 20);
        assertTrue(SdkHost.waitFor(() -> ticks.size() >= 3));
        // Reported values count from 1, not from 0.
        assertEquals(Integer.valueOf(1), ticks.get(0));
        int[] started = {0};
        AbstractTimerCallback other = new AbstractTimerCallback() {
            @Override
            public void scheduleTask(PendingTaskQueue.IntCallback listener, long delay, long period) {
            }

            @Override
            public void onStart() {
                started[0]++;
            }
        };
        PendingTaskQueue.getInstance().enqueue(ticker);
        PendingTaskQueue.getInstance().enqueue(other);
        // The second flush must start nothing again, so other's onStart runs once in all.
        PendingTaskQueue.getInstance().flush();
        PendingTaskQueue.getInstance().flush();
        assertEquals(1, started[0]);
        // Once the queue has started it, the ticker adds nothing in 200 ms, which is ten of its 20
        // ms periods.
        int count = ticks.size();
        Thread.sleep(200);
        assertEquals(count, ticks.size());
    }
}
