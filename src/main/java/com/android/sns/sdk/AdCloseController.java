/*
 * Makes an ad's close image report a dismissal to the listener when tapped. setAdClose stores the
 * config, advert, view and listener, then binds the click handler at once, so the view is ready as
 * soon as the strategy is applied.
 */
package com.android.sns.sdk;

import android.view.View;
import android.widget.ImageView;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.listener.MewTLListener;
import com.android.sns.sdk.ab.strategy.IAdCloseStrategy;

public class AdCloseController implements IAdCloseStrategy {
    private boolean closed = false;
    private AdvertEntry advert;
    private ImageView closeView;
    private MewTLListener listener;
    private ConfigEntry config;


    @Override
    public void setAdClose(ConfigEntry config, AdvertEntry advert, ImageView closeView, MewTLListener listener) {

        this.config = config;
        this.advert = advert;
        this.closeView = closeView;
        this.listener = listener;

        bindCloseClick();
    }

    public void bindCloseClick() {
        // With no view or no listener, no handler is attached, and any handler already on the view
        // stays in place.
        if (closeView == null || listener == null) return;
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so whichever listener is stored then
                // is the one told.
                if (listener != null) {
                    listener.rcDismiss();
                }
            }
        });

    }

}
