package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.strategy.IAdGuideStrategy;

/**
 * Native (template) advert (exposure style 7), drawn centered in a frame over the activity.
 */
public class NativeAd extends MultiSourceAd {

    /**
     * guide is the native guide strategy, null when no strategy class ships; it is not needed
     * here.
     */
    public NativeAd(Context context, AdvertEntry advert, ConfigEntry config, IAdGuideStrategy guide) {
        // The guide argument is not kept; only the context, advert and config reach MultiSourceAd.
        super(context, advert, config);
    }

    /**
     * Loads a new ad and shows it when it arrives (a success for this ID, or a poster click).
     */
    public void refreshView() {
        loadChannels(true);
    }
}
