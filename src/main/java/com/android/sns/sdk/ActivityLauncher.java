package com.android.sns.sdk;

import android.app.Activity;
import android.content.Intent;

import com.android.sns.sdk.activity.SplashProxyActivity;

/**
 * Starts the SDK's own activities from a caller activity. A null or finishing caller starts
 * nothing.
 */
public class ActivityLauncher {

    /**
     * Static helpers only.
     */
    private ActivityLauncher() {
    }

    /**
     * Opens the splash proxy activity over the caller, e.g. ("game", "120", null). The proxy
     * finishes itself when the splash ends, which returns to the caller. from, messageId and
     * extra are not read.
     */
    public static void startProxyActivity(Activity activity, String from, String messageId, Object extra) {
        if (activity == null || activity.isFinishing()) return;
        // A splash proxy opened this way is paused and stopped over the caller, like any started
        // activity.
        activity.startActivity(new Intent(activity, SplashProxyActivity.class));
    }

    public static void startActivityByClass(Activity activity, Class<?> clazz) {
        // clazz should be an activity declared in the manifest; otherwise startActivity throws
        // ActivityNotFoundException.
        if (activity == null || activity.isFinishing() || clazz == null) return;
        activity.startActivity(new Intent(activity, clazz));
    }
}
