package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.APCEntry;
import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.StrategyEntry;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Count-limited, timer-driven repetition of an action. Counts are kept per key in the
 * SharedPreferences file named at configure. Every interval the timer asks createCallback for
 * the action: below the limit it runs it through setResultListener, whose onResult(key) counts
 * one launch for that key; once the limit is reached (or the subclass reports it disabled) the
 * timer stops and the action's onInit ends the run.
 */
public abstract class AdFrequencyController {

    private boolean initialized;
    private boolean enabled;
    private int limit;
    private int interval;
    private String prefsName;
    private Timer timer;

    public abstract boolean checkEnable(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry apc);

    public abstract int resolveLimit(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry apc);

    /**
     * In seconds; used when startTimerFor gets no positive interval.
     */
    public abstract int resolveInterval(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry apc);

    public abstract AsyncInitializer createCallback();

    /**
     * Called at configure, before any count is read; subclasses clear their prefs on a new day.
     */
    public abstract void onReset();

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads enable, limit and interval from the hooks and binds the prefs file. Callers do this
     * once.
     */
    public void configure(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry apc, String prefsName) {
        this.prefsName = prefsName;
        this.enabled = checkEnable(config, advert, strategy, apc);
        this.limit = resolveLimit(config, advert, strategy, apc);
        this.interval = resolveInterval(config, advert, strategy, apc);
        this.initialized = true;
        // onReset runs last, once prefsName is bound, so the subclass can clear that file.
        onReset();
    }

    /**
     * The stored count for key, 0 when absent or before configure.
     */
    public int loadCount(String key) {
        if (prefsName == null) {
            return 0;
        }
        return SharedPrefsHelper.getInt2(context(), prefsName, key, 0);
    }

    /**
     * True when the count for key has reached the limit (limit 2: counts 0 and 1 are below, 2 is
     * over).
     */
    public boolean isOverLimit(String key) {
        // With limit 0 or less (also before configure), every key counts as over, so the first
        // tick ends the run.
        return loadCount(key) >= limit;
    }

    /**
     * Replaces any running timer. The first tick comes one interval after the call. With no
     * positive interval from the argument or resolveInterval, no timer starts.
     */
    public synchronized void startTimerFor(long intervalMs, final String key) {
        // Stopping first means at most one timer per controller runs, even for different keys.
        stopTimer();
        // For example, intervalMs 0 and a resolved interval of 30 give a period of 30000 ms.
        long period = intervalMs > 0 ? intervalMs : interval * 1000L;
        if (period <= 0) {
            return;
        }
        // A daemon thread, so the timer never keeps the process alive.
        timer = new Timer("sns-frequency-" + key, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A failing action must not kill the timer thread.
                try {
                    tick(key);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, period, period);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void tick(String key) {
        // A fresh action is asked for on every tick. A null action stops the timer without any
        // onInit.
        AsyncInitializer callback = createCallback();
        if (callback == null) {
            stopTimer();
            return;
        }
        if (!enabled || isOverLimit(key)) {
            // The timer is stopped before onInit, so no further tick follows the final onInit.
            stopTimer();
            callback.onInit();
            return;
        }
        // Below the limit, the count rises only when the action reports onResult, e.g. from 1 to
        // 2.
        callback.setResultListener(new AsyncInitializer.ResultListener() {
            @Override
            public void onResult(String key) {
                // This counts under the key the action reports, which shadows the timer's key.
                SharedPrefsHelper.putInt(context(), prefsName, key, loadCount(key) + 1);
            }
        });
    }

    private Context context() {
        // Needs SnsApplication.onApplicationCreate to have supplied the context.
        return SnsApplication.getInstance().getAppContext();
    }
}
