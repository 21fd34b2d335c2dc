package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.SDKResponseEntry;

/**
 * 插件 {@link SdkListener} .
 */
public interface SdkListener extends ChannelPluginBase {
    /**
     * 将上下文通知插件
     *
     * @param context 上下文
     */
    void init(Context context);

    /**
     * 传递获取的响应 {@link SDKResponseEntry}
     *
     * @param entry {@link SDKResponseEntry}
     */
    void handleResponse(SDKResponseEntry entry);

    /**
     * 插件设置标志位
     * @param adId
     * @param isOn
     */
    void setOption(String adId,boolean isOn);

    /**
     * Notify the successful result of plugin.
     * @param adId
     */
    void notifySuccess(String adId);

    /**
     * Notify the failure result of plugin.
     * @param adId
     */
    void notifyFailure(String adId);

    /**
     * Notify the cancellation result of plugin.
     * @param adId
     */
    void notifyCancel(String adId);

    /**
     * Pulls the ad entry for one unit ID out of the plugin, whereas handleResponse pushes a whole
     * response in.
     */
    MultiSourceAd getResponseEntry(String unitID);

}
