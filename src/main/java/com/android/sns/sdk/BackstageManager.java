package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.APCEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.manager.ContextManager;

/**
 * Runs the background strategies. It counts started activities; when the count drops to 0 (the
 * game went to the background) it starts the quick-app strategy "2001" and the app deep-link
 * strategy from the cached config, and when an activity starts again it stops their timers.
 */
public class BackstageManager {

    /**
     * Holder idiom: the instance, and with it the lifecycle registration, is created once, on the
     * first getSingleton().
     */
    private static final class Holder {
        private static final BackstageManager INSTANCE = new BackstageManager();
    }

    private final DeeplinkAppStrategy appStrategy = new DeeplinkAppStrategy();
    private int startedCount;

    /**
     * The first call registers the lifecycle listener (ContextManager must be initialised).
     */
    public static BackstageManager getSingleton() {
        return Holder.INSTANCE;
    }

    private BackstageManager() {
        ContextManager.getInstance().registerActivityLifecycleCallbacks(new ContextManager.ActivityCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0 to 1 step counts as coming to the foreground.
                if (startedCount++ == 0) {
                    onForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count at 0 or above, e.g. when an activity started before
                // registration stops. Only the 1 to 0 step counts as the background.
                if (startedCount > 0 && --startedCount == 0) {
                    onBackground();
                }
            }
        });
    }

    /**
     * Does nothing without a cached config. The APC strategy starts only when the config has one.
     */
    private void onBackground() {
        SDKResponseEntry response = GlobalEntryHolder.getInstance().getResponseCache();
        if (response == null) {
            return;
        }
        // The quick-app strategy runs even when the config has no APC.
        DeeplinkQuickAppStrategyManager.getInstance().handle(response, response.getGlobalConfig());
        APCEntry apc = response.getApc();
        if (apc != null) {
            appStrategy.startStrategy(apc);
            appStrategy.updateEntry(apc);
        }
    }

    private void onForeground() {
        // Runs on every return to the foreground and stops what onBackground started.
        DeeplinkQuickAppStrategyManager.getInstance().release();
        appStrategy.onReset();
    }
}
