package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.strategy.IAdGuideStrategy;
import com.android.sns.sdk.base.msg.MessageTranslator;

/**
 * Banner advert (exposure style 1), drawn into a full-width frame at the top of the activity for
 * TOP_BANNER_ON and at the bottom otherwise.
 */
public class BannerAd extends MultiSourceAd {

    /**
     * guide is the banner guide strategy, null when no strategy class ships; it is not needed
     * here.
     */
    public BannerAd(Context context, AdvertEntry advert, ConfigEntry config, IAdGuideStrategy guide) {
        super(context, advert, config);
    }

    @Override
    protected FrameLayout createContainer(Activity activity, int useForm) {
        // The constant's equals makes a null advert id simply fail the test. Any other form or id
        // falls back to the base container.
        if (useForm == 101 && MessageTranslator.DefiniteMsg.TOP_BANNER_ON.getMessageID().equals(getAdId())) {
            // The top frame is only as tall as its content.
            return addFrame(activity, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        return super.createContainer(activity, useForm);
    }
}
