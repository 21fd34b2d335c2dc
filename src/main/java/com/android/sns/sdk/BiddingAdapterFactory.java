package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.ref.ReflectHelper;

/**
 * Builds bidding adapters by reflection. platformName fills the package segment of PROXY_CLASS_TEMPLATE,
 * so platformName "abc" loads
 * com.android.sns.sdk.remote.plugs.bidding.abc.adapter.proxy.CustomProxyClassHolder.
 */
public class BiddingAdapterFactory {

    private final String TAG = "BiddingAdapterFactory";

    private final String PROXY_CLASS_TEMPLATE = "com.android.sns.sdk.remote.plugs.bidding.%s.adapter.proxy.CustomProxyClassHolder";

    private BiddingAdapterFactory() {
    }

    /**
     * The instance is created when the holder class initialises, on first getInstance.
     */
    public static class BiddingFactoryHolder{
        private static volatile BiddingAdapterFactory INSTANCE = new BiddingAdapterFactory();

        private BiddingFactoryHolder() {
        }

        public static BiddingAdapterFactory getInstance() {
            return INSTANCE;
        }
    }

    public static BiddingAdapterFactory getInstance() {
        return BiddingFactoryHolder.getInstance();
    }

    /**
     * Returns null when the holder yields no instance or channelUseForm has no mapping. The proxy class
     * needs an (Activity, ChannelEntry) constructor. A holder that is not a ProxyClassProvider
     * throws ClassCastException, which is not caught here.
     */
    public SlotAdapter createAdapter(Activity activity, String platformName, int channelUseForm, ChannelEntry channelEntry) {
        Class<?> proxyClass = null;
        String reflectName = String.format(PROXY_CLASS_TEMPLATE, platformName);
        // 实例化代理类
        Object proxyInstance = ReflectHelper.Static.invokeMethodWithReturn(reflectName, "getInstance");
        SlotAdapter slotAdapter = null;
        if (proxyInstance != null) {
            ProxyClassProvider classProvider = (ProxyClassProvider) proxyInstance;
            try {
                proxyClass = selectProxyClass(classProvider, channelUseForm);
                // 根据广告类型选择代理类
                if (proxyClass != null) {
                    // 返回具体广告类型
                    slotAdapter = (SlotAdapter) ReflectHelper.createInstanceByClass(proxyClass, new Class[]{Activity.class, ChannelEntry.class}, new Object[]{activity, channelEntry});
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return slotAdapter;
    }

    /**
     * 用于初始化的适配器
     *
     * @param platformName 平台名称
     */
    public SdkLifecycle createInitAdapter(String platformName) {
        Class<?> proxyClass = null;
        String reflectName = String.format(PROXY_CLASS_TEMPLATE, platformName);
        Object proxyInstance = ReflectHelper.Static.invokeMethodWithReturn(reflectName, "getInstance");
        if (proxyInstance != null) {
            ProxyClassProvider classProvider = (ProxyClassProvider) proxyInstance;
            proxyClass = classProvider.getCustomInitProxyClass();
            if (proxyClass != null) {
                return (SdkLifecycle) ReflectHelper.createInstanceByClass(proxyClass, new Class[]{}, new Object[]{});
            }
        }
        return null;
    }

    /**
     * 根据广告位类型选择对应广告类型代理类
     */
    private Class<?> selectProxyClass(ProxyClassProvider classProvider, int channelUseForm) {
        // Only channelUseForm 111 maps, to the native proxy; every other value yields null.
        Class<?> proxyClass = null;
        switch (channelUseForm) {
            case 111:
                proxyClass = classProvider.getCustomNativeProxyClass();
                break;
        }

        return proxyClass;
    }
}
