package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import com.android.sns.sdk.InterstitialAdapter;
import com.android.sns.sdk.MiAdInitializer;
import com.android.sns.sdk.MiBannerAdapter;
import com.android.sns.sdk.MiNativeTemplateAdapter;
import com.android.sns.sdk.MiRewardVideoAdapter;
import com.android.sns.sdk.MiSplashAdapter;
import com.android.sns.sdk.ProxyClassProvider;
import com.android.sns.sdk.VideoInterstitialAdapter;

/**
 * Class holder of the Mi ad channel, found by AdProxyProvider by name through its static
 * getInstance. Kinds the channel does not serve (self-rendered native, float icon, custom
 * channel) give null.
 */
public class CustomProxyClassHolder implements ProxyClassProvider {

    /**
     * Created eagerly, so every caller of getInstance shares one holder.
     */
    private static final CustomProxyClassHolder INSTANCE = new CustomProxyClassHolder();

    private CustomProxyClassHolder() {
    }

    /**
     * This must stay public, static and argument-free, because AdProxyProvider finds it by name.
     */
    public static CustomProxyClassHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Class<?> getCustomChannelClass() {
        // Null means the channel offers no class of this kind, so callers must handle null for
        // every getter.
        return null;
    }

    @Override
    public Class<?> getCustomInitProxyClass() {
        return MiAdInitializer.class;
    }

    @Override
    public Class<?> getCustomBannerProxyClass() {
        return MiBannerAdapter.class;
    }

    @Override
    public Class<?> getCustomInterstitialProxyClass() {
        return InterstitialAdapter.class;
    }

    @Override
    public Class<?> getCustomRewardVideoProxyClass() {
        return MiRewardVideoAdapter.class;
    }

    @Override
    public Class<?> getCustomVideoInterstitialProxyClass() {
        return VideoInterstitialAdapter.class;
    }

    @Override
    public Class<?> getCustomTemplateNativeProxyClass() {
        return MiNativeTemplateAdapter.class;
    }

    @Override
    public Class<?> getCustomSplashProxyClass() {
        return MiSplashAdapter.class;
    }

    @Override
    public Class<?> getCustomNativeProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomFloatIconProxyClass() {
        return null;
    }
}
