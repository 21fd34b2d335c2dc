package com.android.sns.sdk;

/**
 * Marker of splash channel adapters, which load and show in one step.
 */
public interface ISplashAd {
}
