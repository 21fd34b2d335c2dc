/*
 * Describes a distribution channel by its name, version, channel code and secret.
 */
package com.android.sns.sdk;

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
