/*
 * Singleton that runs a ReportTask on a java.util.Timer and reports tick counts to an IntCallback.
 * scheduleTask replaces both the task and the timer on every call, and the lifecycle hooks act
 * only on the newest task: onStart cancels it, onPause sets it paused and onStop clears the pause.
 * Between ticks, a paused task keeps sleeping inside run, which holds back the next count.
 */
package com.android.sns.sdk;

import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler extends AbstractTimerCallback {

    private ReportTask task;

    private TimerScheduler() {
    }

    public static TimerScheduler getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void scheduleTask(PendingTaskQueue.IntCallback listener, long delay, long period) {
        task = new ReportTask();
        task.setListener(listener);
        timer = new Timer();
        timer.schedule(task, delay, period);
    }

    @Override
    public void onStart() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void onPause() {
        if (task != null) {
            task.pause();
        }
    }

    @Override
    public void onStop() {
        if (task != null) {
            task.resume();
        }
    }

    public static class InstanceHolder {
        /**
         * Created eagerly when the holder class is loaded.
         */
        private static volatile TimerScheduler instance = new TimerScheduler();

        private InstanceHolder() {
        }

        public static TimerScheduler getInstance() {
            return instance;
        }
    }

    public static class ReportTask extends TimerTask {

        private PendingTaskQueue.IntCallback listener;
        private int elapsedSeconds = 0;
        private boolean paused;

        private ReportTask() {
        }

        private void setListener(PendingTaskQueue.IntCallback listener) {
            this.listener = listener;
        }

        private void pause() {
            paused = true;
        }

        private void resume() {
            paused = false;
        }

        /**
         * The Timer calls this once per period, and elapsedSeconds counts runs, not wall seconds.
         * The first run reports 0, and the 16th run reports 15. Each run sleeps at least one
         * second. Reports stop after 180, but the task keeps running.
         */
        public void run() {
            if (elapsedSeconds == 0) {
                if (listener != null) {
                    listener.onProgress(elapsedSeconds);
                }
            }
            // Hold this tick for as long as the task is paused
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (paused);
            // Report every 15 ticks, up to 180
            if (elapsedSeconds % 15 == 0 && elapsedSeconds != 0 && elapsedSeconds <= 180) {
                if (listener != null) {
                    listener.onProgress(elapsedSeconds);
                }
            }
            elapsedSeconds++;
        }
    }

}
