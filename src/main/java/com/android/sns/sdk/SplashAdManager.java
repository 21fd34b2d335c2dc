package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.base.msg.MessageTranslator;

public class SplashAdManager {
    private static final String TAG = "AdManager";

    public SplashAdManager() {
    }

    /**
     * @Depiction 展示开屏广告
     */
    public static void showSplashAd(MultiSourceAd adapter, AdResultListener listener) {
        // A null adapter is ignored.
        if (adapter != null) {
            adapter.close();
            adapter.attachRewardListener(listener);
        }
    }

    /**
     * @Depiction 加载开屏广告
     */
    public static MultiSourceAd loadSplashAd(Activity context, AdResultListener listener) {
        // Assumes the plugin registered under the advert name is an AdvertPlugsManager. Returns
        // null when that plugin or the first-splash ad is missing.
        AdvertPlugsManager plugsManager = (AdvertPlugsManager) PluginController.getPlugin(PluginController.advertPluginRemote);
        if (plugsManager != null) {
            MultiSourceAd advertAdapterInner = plugsManager.getAdvertPlugin(MessageTranslator.DefiniteMsg.FIRST_SPLASH.getMessageID());
            if (advertAdapterInner != null) {
                // The listener is attached before showAd runs.
                advertAdapterInner.setRewardListener(listener);
                advertAdapterInner.showAd(context, true);
                advertAdapterInner.onPause(context);
                return advertAdapterInner;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
