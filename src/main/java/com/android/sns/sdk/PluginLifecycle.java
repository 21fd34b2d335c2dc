/*
 * Declares what an ad plugin must offer: attaching to an activity and listeners, loading, checking
 * and showing ads, banner placement, reward listeners, closing and releasing, and activity pause
 * and resume hooks.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.widget.FrameLayout;

public interface PluginLifecycle {

    // 广告状态
    String getAdvertState();

    // 附着Activity
    void attach(Activity gameActivity);

    // 附着监听
    void attachListener(MessageDelivery listener);

    // 操作callback
    String callbackInfo();

    void preload();

    void loadAd();

    boolean isReady();

    /**
     * widths is varargs, so callers may pass no flags at all.
     */
    boolean showAd(Activity activity, boolean... widths);

    // 附着Banner广告
    void attachBanner(FrameLayout bannerContainer);

    void attachRewardListener(AdResultListener rewardListener);

    void setRewardListener(AdResultListener resultListener);

    void pauseAd();

    void close();
    void release();

    void onPause(Activity activity);

    void onResume(Activity activity);


}
