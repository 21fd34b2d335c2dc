package com.android.sns.sdk;

import java.util.ArrayList;

/**
 * 任务队列
 *
 */
public final class PendingTaskQueue {

    private ArrayList<AbstractTimerCallback> tasks;

    public static class InstanceHolder {
        private static volatile PendingTaskQueue instance = new PendingTaskQueue();

        private InstanceHolder() {
        }

        public static PendingTaskQueue getInstance() {
            return instance;
        }
    }

    public static PendingTaskQueue getInstance() {
        return InstanceHolder.getInstance();
    }

    private PendingTaskQueue() {
        tasks = new ArrayList<AbstractTimerCallback>();
    }

    public interface IntCallback {
        void onProgress(int progress);
    }

    // 任务添加到队列
    public void enqueue(AbstractTimerCallback task) {
        // Not synchronized, and duplicates are kept, so a task enqueued twice starts twice.
        tasks.add(task);
    }

    // 刷新队列
    public void flush() {
        // Calls onStart on tasks in insertion order, then empties the queue. size is read on each
        // pass, so a task enqueued from inside onStart also gets its onStart call before the clear.
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).onStart();
        }
        tasks.clear();
    }
}
