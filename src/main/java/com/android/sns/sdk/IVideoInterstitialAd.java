package com.android.sns.sdk;

/**
 * Marker interface
 */
public interface IVideoInterstitialAd {
    // Intentionally empty - serves as a type marker
}
