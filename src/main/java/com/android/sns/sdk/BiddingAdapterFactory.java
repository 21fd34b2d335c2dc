package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.ref.ReflectHelper;

/**
 * Builds bidding adapters by reflection. type fills the package segment of PROXY_CLASS_TEMPLATE,
 * so type "abc" loads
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
     * Returns null when the holder yields no instance or channelId has no mapping. The proxy class
     * needs an (Activity, ChannelEntry) constructor. A holder that is not a ProxyClassProvider
     * throws ClassCastException, which is not caught here.
     */
    public SlotAdapter createAdapter(Activity activity, String type, int channelId, ChannelEntry channelEntry) {
        Class<?> proxyClass = null;
        String reflectName = String.format(PROXY_CLASS_TEMPLATE, type);
        String string = "reflect name " + reflectName;
        // 实例化代理类
        Object proxyInstance = ReflectHelper.Static.invokeMethodWithReturn(reflectName, "getInstance");
        SlotAdapter slotAdapter = null;
        if (proxyInstance != null) {
            ProxyClassProvider classProvider = (ProxyClassProvider) proxyInstance;
            try {
                proxyClass = selectProxyClass(classProvider, channelId);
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
     * @param type 渠道类型
     */
    public SdkLifecycle createInitAdapter(String type) {
        Class<?> proxyClass = null;
        String reflectName = String.format(PROXY_CLASS_TEMPLATE, type);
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
    private Class<?> selectProxyClass(ProxyClassProvider classProvider, int channelId) {
        // Only channelId 111 maps, to the native proxy; every other id yields null.
        Class<?> proxyClass = null;
        switch (channelId) {
            case 111:
                proxyClass = classProvider.getCustomNativeProxyClass();
                break;
        }

        return proxyClass;
    }
}
