package com.android.sns.sdk;

import java.util.Timer;

/**
 * Base of the SDK's timer tasks, driven by PendingTaskQueue and the activity lifecycle.
 */
public abstract class AbstractTimerCallback {

    /**
     * Set by scheduleTask; a cancelled Timer cannot be reused.
     */
    protected Timer timer;

    /**
     * Implementations assign timer here; a cancelled Timer has to be replaced by a new one, not
     * rescheduled.
     */
    public abstract void scheduleTask(PendingTaskQueue.IntCallback listener, long delay, long period);

    public abstract void onStart();

    public void onPause() {
    }

    public void onStop() {
    }
}
