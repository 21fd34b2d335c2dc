package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;

/**
 * Interstitial advert (exposure style 3). Its exposure and close reach AdvertPlugsManager as
 * scene 3, which reloads and pauses the banners around it; it also serves the exit-game ad.
 */
public class InterstitialAdvert extends MultiSourceAd {

    /**
     * Overrides nothing, so loading, showing and results follow MultiSourceAd unchanged.
     */
    public InterstitialAdvert(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }
}
