/*
 * Stand-in for the channel's login plugin (com.android.sns.sdk.remote.plugs.login.proxy.adapter):
 * a sign-in service. channelLogin succeeds at once, channelExit returns false (so the SDK shows
 * its own confirm dialog); every call is recorded by name, in order, for tests.
 */
package com.android.sns.sdk.remote.plugs.login.proxy.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.sns.sdk.LoginListener;
import com.android.sns.sdk.PluginEventListener;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.plugs.login.proxy.ICustomLoginProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CustomLoginProxy implements ICustomLoginProxy {

    /** Names of the calls made on the proxy, in order (e.g. "channelLogin", "channelExit"). */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static final CustomLoginProxy INSTANCE = new CustomLoginProxy();

    private PluginEventListener pluginEventListener;

    private CustomLoginProxy() {
    }

    public static CustomLoginProxy getInstance() {
        return INSTANCE;
    }

    /** The listener given to setLoginPluginEventListener, or null. */
    public PluginEventListener getLoginPluginEventListener() {
        return pluginEventListener;
    }

    @Override
    public void channelComment(Activity activity) {
        CALLS.add("channelComment");
    }

    @Override
    public boolean channelExit(Activity activity) {
        CALLS.add("channelExit");
        return false;
    }

    @Override
    public void channelLogin(Activity activity, LoginListener listener) {
        CALLS.add("channelLogin");
        if (listener != null) {
            listener.onLoginComplete(true);
        }
    }

    @Override
    public void channelLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        CALLS.add("channelLoginActivityResult");
    }

    @Override
    public void initLoginPluginCtrl(ConfigEntry config) {
        CALLS.add("initLoginPluginCtrl");
    }

    @Override
    public void initCustomApplication(Application application) {
        CALLS.add("initCustomApplication");
    }

    @Override
    public void showMoreRecommend(Activity activity) {
        CALLS.add("showMoreRecommend");
    }

    @Override
    public void toChannelAppStore(Activity activity) {
        CALLS.add("toChannelAppStore");
    }

    @Override
    public void toGameCenter(Activity activity) {
        CALLS.add("toGameCenter");
    }

    @Override
    public void initCustomSDK(Activity activity) {
        CALLS.add("initCustomSDK");
        // The channel's SDK is ready at once and reports it as its plugin event.
        if (pluginEventListener != null) {
            pluginEventListener.onPluginEvent(true);
        }
    }

    @Override
    public void setLoginPluginEventListener(PluginEventListener listener) {
        CALLS.add("setLoginPluginEventListener");
        this.pluginEventListener = listener;
    }
}
