/*
 * Forwards each channel plugin call to a custom login proxy obtained from LoginProxyProvider.
 * Every method creates the proxy on first use if it is still null, so calls work in any order;
 * onAppReady instead always asks for a new one. When the provider returns null, every call is a
 * no-op and channelExit reports false.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.plugs.login.proxy.ICustomLoginProxy;

public class CustomLoginDelegate implements ChannelPlugin {
    /**
     * Shared by all methods; stays null if the provider supplies none, and creation is tried again
     * on the next call.
     */
    private ICustomLoginProxy loginProxy;

    @Override
    public void channelComment(Activity activity) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        if (this.loginProxy != null) {
            this.loginProxy.channelComment(activity);
        }

    }

    @Override
    public boolean channelExit(Activity activity) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        return this.loginProxy != null ? this.loginProxy.channelExit(activity) : false;
    }

    @Override
    public void channelLogin(Activity activity, LoginListener listener) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        if (this.loginProxy != null) {
            this.loginProxy.channelLogin(activity, listener);
        }

    }

    @Override
    public void channelLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        if (this.loginProxy != null) {
            this.loginProxy.channelLoginActivityResult(activity, requestCode, resultCode, intent);
        }

    }

    @Override
    public String getVersion() {
        // Fixed version string; it does not consult the proxy.
        return "1.0.0";
    }

    @Override
    public void initLoginPluginCtrl(ConfigEntry entry) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        if (this.loginProxy != null) {
            this.loginProxy.initLoginPluginCtrl(entry);
        }

    }

    @Override
    public void onAppReady(Application application) {
        // Replaces any proxy created earlier by a lazy call, so the proxy used from here on is the
        // one given the Application.
        this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        if (this.loginProxy != null) {
            this.loginProxy.initCustomApplication(application);
        }

    }

    @Override
    public void showMoreRecommend(Activity activity) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        if (this.loginProxy != null) {
            this.loginProxy.showMoreRecommend(activity);
        }

    }

    @Override
    public void toChannelAppStore(Activity activity) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        if (this.loginProxy != null) {
            this.loginProxy.toChannelAppStore(activity);
        }

    }

    @Override
    public void toGameCenter(Activity activity) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        if (this.loginProxy != null) {
            this.loginProxy.toGameCenter(activity);
        }

    }

    @Override
    public void onActivityReady(Activity activity) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        if (this.loginProxy != null) {
            this.loginProxy.initCustomSDK(activity);
        }

    }

    @Override
    public void setListener(PluginEventListener listener) {
        if (this.loginProxy == null) {
            this.loginProxy = LoginProxyProvider.getInstance().createLoginProxy();
        }

        if (this.loginProxy != null) {
            this.loginProxy.setLoginPluginEventListener(listener);
        }

    }
}
