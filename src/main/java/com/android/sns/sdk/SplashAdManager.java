/*
 * Loads and later shows the first-splash ad from the advert plugin, which PluginController must
 * hold as an AdvertPlugsManager.
 */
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
    public static void showSplashAd(MultiSourceAd splashAd, AdResultListener listener) {
        // A null splashAd is ignored.
        if (splashAd != null) {
            splashAd.close();
            splashAd.attachRewardListener(listener);
        }
    }

    /**
     * @Depiction 加载开屏广告
     */
    public static MultiSourceAd loadSplashAd(Activity activity, AdResultListener listener) {
        AdvertPlugsManager plugsManager = (AdvertPlugsManager) PluginController.getPlugin(PluginController.advertPluginRemote);
        if (plugsManager != null) {
            // The ad is looked up by the FIRST_SPLASH message id; null is returned when the plugin
            // or the ad is absent.
            MultiSourceAd splashAd = plugsManager.getAdvertPlugin(MessageTranslator.DefiniteMsg.FIRST_SPLASH.getMessageID());
            if (splashAd != null) {
                // The listener is set before showAd, and onPause follows right after; the caller
                // keeps the returned ad to pass to showSplashAd.
                splashAd.setRewardListener(listener);
                splashAd.showAd(activity, true);
                splashAd.onPause(activity);
                return splashAd;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
