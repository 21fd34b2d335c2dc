/*
 * Supplies the login proxy by loading a fixed remote class name and calling its static getInstance
 * through reflection.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.plugs.login.proxy.ICustomLoginProxy;

/**
 * 登录代理层提供
 * 单例
 * 所有属性私有化, 对外通过方法提供
 */
public final class LoginProxyProvider {
    private final String TAG = "ProviderFactory";
    private final String proxyClassName = "com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy";

    private LoginProxyProvider() {
    }

    public static LoginProxyProvider getInstance() {
        return LoginProxyProviderHolder.getInstance();
    }


    /**
     * Looks up the class on every call. A missing class is printed and gives null. An object that
     * is not an ICustomLoginProxy throws ClassCastException to the caller.
     */
    public ICustomLoginProxy createLoginProxy() {
        try {
            Class<?> clazz = Class.forName(proxyClassName);
            Object custom = ReflectHelper.Static.invokeMethodWithReturn(clazz, "getInstance");
            return (ICustomLoginProxy) custom;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }return null;
    }

    public static class LoginProxyProviderHolder {
        private static volatile LoginProxyProvider INSTANCE = new LoginProxyProvider();

        private LoginProxyProviderHolder() {
        }

        public static LoginProxyProvider getInstance() {
            return INSTANCE;
        }
    }
}
