package com.android.sns.sdk.ab.strategy;

import android.widget.ImageView;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.listener.MewTLListener;

/**
 * Binds the close button of an ad. Implementations are loaded by name and need a public no-arg
 * constructor.
 */
public interface IAdCloseStrategy {

    /**
     * A click on closeView should dismiss the ad through the listener.
     */
    void setAdClose(ConfigEntry config, AdvertEntry advert, ImageView closeView, MewTLListener listener);
}
