package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;

/**
 * Advert of exposure style 8 (e.g. a poster), shown as its channel's ad kind.
 */
public class AdvertAdapter extends MultiSourceAd {

    /**
     * All behaviour comes from MultiSourceAd.
     */
    public AdvertAdapter(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }
}
