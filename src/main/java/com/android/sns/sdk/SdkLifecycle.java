package com.android.sns.sdk;

import android.app.Application;
import android.content.Context;

/**
 * Init hook of an ad channel plugin. AdProxyProvider builds it through its no-argument
 * constructor from the class holder's init proxy class, and AdvertManager drives it.
 */
public interface SdkLifecycle {

    /**
     * The application is created.
     */
    void initCustomApplication(Application application);

    /**
     * An activity (the game activity) is ready; the channel's ad SDK is initialised here.
     */
    void onContextCreated(Context context);

    /**
     * The base context is attached, before the application is created.
     */
    void onBaseContextAttached(Context context);
}
