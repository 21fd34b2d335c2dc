package com.android.sns.sdk;

/**
 * 标记接口，无成员
 */
public interface IBannerAd {
}
