package com.android.sns.sdk;

/**
 * 广告加载监听
 */
public interface AdLoadListener extends AdResultListener {

    /**
     * 多源广告加载回调
     */
    void onAdLoaded(String adId, MultiSourceAd advert);
}
