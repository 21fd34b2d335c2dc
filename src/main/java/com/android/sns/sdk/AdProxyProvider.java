/*
 * Builds SDK ad and init objects from classes supplied by a remote proxy-class holder, which is
 * reached only by reflection through its fixed class name. Each create method first gets the
 * holder through getProxyHolder, asks it for a Class, and then builds that class reflectively. For
 * ads, the entry's use-form code decides which class is used.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.ref.ReflectHelper;

/**
 * 广告代理层提供
 * 单例
 * 所有属性私有化, 对外通过方法提供
 */
public final class AdProxyProvider {
    private final String TAG = "ProviderFactory";
    private final String holderClassName = "com.android.sns.sdk.remote.plugs.ad.proxy.adapter.CustomProxyClassHolder";

    private AdProxyProvider() {
        }

    public static AdProxyProvider getInstance() {
        return AdProxyProvider.AdProxyProviderHolder.getInstance();
    }

    /**
     * Calls the holder's static getInstance by reflection and casts the result. The create methods
     * treat a null result as having no holder and return null.
     */
    public ProxyClassProvider getProxyHolder() {
        return (ProxyClassProvider) ReflectHelper.Static.invokeMethodWithReturn(holderClassName, "getInstance");
    }

    /**
     * Returns null when there is no holder or when the holder gives no init proxy class. Otherwise
     * the class is built with its no-argument constructor.
     */
    public SdkLifecycle createCustomInitProxy() {
        ProxyClassProvider classHolder = getProxyHolder();
        if (classHolder != null) {
            Class clazzProxy = classHolder.getCustomInitProxyClass();
            if (clazzProxy != null) {
                return (SdkLifecycle) ReflectHelper.createInstanceByClass(clazzProxy, new Class[]{}, new Object[]{});
            }
        }
        return null;
    }

    /**
     * The chosen class needs a constructor taking (Activity, ChannelEntry), which receives the
     * caller's arguments. With no holder the result stays null. A NumberFormatException is printed
     * and also gives null.
     */
    public BaseAdAdapter createAdProxy(Activity activity, ChannelEntry channelEntry) {
        BaseAdAdapter adapter = null;
        ProxyClassProvider holderProvider = getProxyHolder();
        if (holderProvider != null) {
            try {
                Class<?> clazz = resolveProxyClass(holderProvider, channelEntry);
                adapter = (BaseAdAdapter) ReflectHelper.
                        createInstanceByClass(clazz, new Class[]{Activity.class, ChannelEntry.class},
                                new Object[]{activity, channelEntry});
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return adapter;
    }

    /**
     * 获取类参数
     */
    private Class<?> resolveProxyClass(ProxyClassProvider holderProvider, ChannelEntry channelEntry) {
        Class<?> proxyClass = null;
        switch (channelEntry.getChannelUseForm()) {
            case 101:
                proxyClass = holderProvider.getCustomBannerProxyClass();
                break;
            case 102:
                proxyClass = holderProvider.getCustomInterstitialProxyClass();
                break;
            case 103:
                proxyClass = holderProvider.getCustomVideoInterstitialProxyClass();
                break;
            case 104:
                proxyClass = holderProvider.getCustomSplashProxyClass();
                break;
            case 105:
                proxyClass = holderProvider.getCustomRewardVideoProxyClass();
                break;
            case 106:
            case 107:
            case 108:
            case 109:
                proxyClass = holderProvider.getCustomNativeProxyClass();
                break;
            case 110:
                proxyClass = holderProvider.getCustomTemplateNativeProxyClass();
                break;
            case 112:
                proxyClass = holderProvider.getCustomFloatIconProxyClass();
                break;
            default:
                break;
        }
        return proxyClass;
    }

    /**
     * The JVM initialises this holder, and so builds INSTANCE, on the first getInstance call, so
     * it is made exactly once.
     */
    public static class AdProxyProviderHolder {
        private static volatile AdProxyProvider INSTANCE = new AdProxyProvider();

        private AdProxyProviderHolder() {
        }

        public static AdProxyProvider getInstance() {
            return INSTANCE;
        }
    }
}
