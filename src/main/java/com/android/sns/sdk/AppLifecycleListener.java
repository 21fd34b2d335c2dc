package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;

/**
 * Hooks called on application creation and activity start.
 */
public interface AppLifecycleListener {
    void onAppCreate(Application application);

    void onActivityStart(Activity activity);
}
