/*
 * Lets a channel report whether it is ready and whether it is available.
 */
package com.android.sns.sdk;

/**
 * 渠道是否可用检查接口
 *
 */
public interface AvailabilityCheck {

    boolean isReady();

    boolean isAvailable();

}
