package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;

/**
 * Channel advert (exposure styles 2 and 6), shown as its channel's ad kind, e.g. the first
 * splash "120" through a splash channel.
 */
public class ChannelAdvert extends MultiSourceAd {

    /**
     * No behaviour of its own; showing it is all done by MultiSourceAd.
     */
    public ChannelAdvert(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }
}
