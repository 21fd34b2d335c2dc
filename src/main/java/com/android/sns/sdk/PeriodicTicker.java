/*
 * Singleton ticker that calls an IntCallback at a fixed rate with a running tick count, using
 * java.util.Timer. scheduleTask starts a new Timer and task. onStart cancels the timer when the
 * current task is marked running.
 */
package com.android.sns.sdk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定期回调器
 */
public class PeriodicTicker extends AbstractTimerCallback {

    private TickTask tickTask;

    private PeriodicTicker() {
    }

    public static PeriodicTicker getInstance() {
        return PeriodicTicker.PeriodicTickerHolder.getInstance();
    }

    /**
     * Timer.cancel drops any scheduled runs, so no more ticks reach the listener. TickTask.run
     * never reads the running flag.
     */
    @Override
    public void onStart() {
        if (tickTask != null && tickTask.isRunning()) {
            if (timer != null) {
                timer.cancel();
                tickTask.setRunning(false);
            }
        }
    }

    /**
     * Delay and period are in milliseconds, as Timer.schedule expects. Each call replaces both
     * tickTask and timer.
     */
    @Override
    public void scheduleTask(PendingTaskQueue.IntCallback listener, long delay, long period) {
        tickTask = new TickTask();
        TickTask.attachListener(tickTask, listener);
        tickTask.setRunning(true);
        timer = new Timer();
        timer.schedule(tickTask, delay, period);
    }

    public static class TickTask extends TimerTask {
        private int tickCount = 0;
        private boolean running = false;

        private PendingTaskQueue.IntCallback listener;

        private TickTask() {
        }

        public static void attachListener(TickTask task, PendingTaskQueue.IntCallback listener) {
            task.setListener(listener);
        }


        @Override
        public void run() {
            // The count is incremented before the callback, so ticks are numbered from 1. With
            // delay 0 and period 1000, the listener gets 1 at once and 2 a second later.
            tickCount++;
            if (listener != null) {
                listener.onProgress(tickCount);
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        private void setListener(PendingTaskQueue.IntCallback listener) {
            this.listener = listener;
        }
    }

    public static class PeriodicTickerHolder {
        private static volatile PeriodicTicker INSTANCE = new PeriodicTicker();

        private PeriodicTickerHolder() {
        }

        public static PeriodicTicker getInstance() {
            return INSTANCE;
        }
    }
}
