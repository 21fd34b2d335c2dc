package com.android.sns.sdk.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs blocking work on one background thread and delayed tasks on the main thread.
 */
public class SDKTaskManager {

    /**
     * The instance is created when getInstance first runs; class initialization makes this
     * thread-safe.
     */
    private static final class Holder {
        private static final SDKTaskManager INSTANCE = new SDKTaskManager();
    }

    private final ExecutorService worker;

    private SDKTaskManager() {
        // Tasks run one at a time, in order. The thread is a daemon so it never keeps the process
        // alive on its own.
        worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "sns-sdk-worker");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static SDKTaskManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Queues the task on the SDK worker thread. A null task is ignored.
     */
    public void executeWorkTask(Runnable task) {
        if (task != null) {
            // A task that throws ends the worker thread. The executor starts a new thread for
            // later tasks, which still run in order.
            worker.execute(task);
        }
    }

    /**
     * Posts the task to the main looper after delayMillis (0 or less runs it on the next loop).
     */
    public void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            // No Handler is kept, so tasks posted here cannot be removed through this class. A
            // negative delay is clamped to 0.
            new Handler(Looper.getMainLooper()).postDelayed(task, Math.max(0L, delayMillis));
        }
    }
}
