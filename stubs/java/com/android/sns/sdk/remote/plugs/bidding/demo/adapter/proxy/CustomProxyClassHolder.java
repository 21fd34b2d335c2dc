/*
 * Stand-in for a bidding platform plugin ("demo", an ad service): it offers only a native slot
 * adapter (DemoSlotAdapter), which BiddingAdapterFactory asks for; every other proxy class,
 * the init proxy included, is absent (null).
 */
package com.android.sns.sdk.remote.plugs.bidding.demo.adapter.proxy;

import com.android.sns.sdk.ProxyClassProvider;

public class CustomProxyClassHolder implements ProxyClassProvider {

    private static final CustomProxyClassHolder INSTANCE = new CustomProxyClassHolder();

    private CustomProxyClassHolder() {
    }

    public static CustomProxyClassHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Class<?> getCustomChannelClass() {
        return null;
    }

    @Override
    public Class<?> getCustomInitProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomBannerProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomInterstitialProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomRewardVideoProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomVideoInterstitialProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomTemplateNativeProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomSplashProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomNativeProxyClass() {
        return DemoSlotAdapter.class;
    }

    @Override
    public Class<?> getCustomFloatIconProxyClass() {
        return null;
    }
}
