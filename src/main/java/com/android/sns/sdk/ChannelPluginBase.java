package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;

/**
 * Lifecycle shared by the two remote plugins, the advert SdkListener and the login ChannelPlugin.
 */
public interface ChannelPluginBase {
    /**
     * Called once the application is created.
     */
    void onAppReady(Application application);

    /**
     * Called with the game activity once it has started.
     */
    void onActivityReady(Activity activity);

    /**
     * The plugin's version string.
     */
    String getVersion();
}
