package com.android.sns.sdk.plugs.login.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.sns.sdk.LoginListener;
import com.android.sns.sdk.PluginEventListener;
import com.android.sns.sdk.ab.entry.ConfigEntry;

/**
 * The channel's login, exit and store proxy that lives in the login plugin.
 */
public interface ICustomLoginProxy {

    void initCustomApplication(Application application);

    /**
     * Called when the game activity is ready.
     */
    void initCustomSDK(Activity activity);

    void initLoginPluginCtrl(ConfigEntry config);

    void setLoginPluginEventListener(PluginEventListener listener);

    void channelLogin(Activity activity, LoginListener listener);

    /**
     * Receives the arguments of Activity.onActivityResult.
     */
    void channelLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Returns true when the channel handled the exit.
     */
    boolean channelExit(Activity activity);

    void channelComment(Activity activity);

    void showMoreRecommend(Activity activity);

    void toChannelAppStore(Activity activity);

    void toGameCenter(Activity activity);
}
