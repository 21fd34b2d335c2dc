package com.android.sns.sdk;

/**
 * Each value is a plain string; nothing here says whether it may be null or empty.
 */
public interface ChannelInfo {

    /**
     * 渠道名称
     */
    String name();

    /**
     * 渠道版本号
     */
    String version();

    /**
     * 渠道编号
     */
    String channel();

    /**
     * 渠道秘钥
     */
    String secret();
}
