package com.android.sns.sdk;

/**
 * Plugins expose their proxy classes through this. A null return means the plugin lacks that
 * class, and BiddingAdapterFactory then returns null.
 */
public interface ProxyClassProvider {

    // 返回自定义 广告 Class
    Class<?> getCustomChannelClass();

    // 返回初始化广告 代理类
    Class<?> getCustomInitProxyClass();

    // 返回自定义 Banner代理类
    Class<?> getCustomBannerProxyClass();

    // 返回自定义 Interstitial代理类
    Class<?> getCustomInterstitialProxyClass();

    // 返回自定义 RewardVideo代理类
    Class<?> getCustomRewardVideoProxyClass();

    // 返回自定义 VideoInterstitial代理类
    Class<?> getCustomVideoInterstitialProxyClass();

    // 返回自定义 TemplateNative代理类
    Class<?> getCustomTemplateNativeProxyClass();

    // 返回自定义 Splash代理类
    Class<?> getCustomSplashProxyClass();

    // 返回自定义 Native代理类
    Class<?> getCustomNativeProxyClass();

    // 返回自定义 FloatIcon代理类
    Class<?> getCustomFloatIconProxyClass();

}
