/*
 * Stand-in for the channel's ad SDK (com.xiaomi.ad.mediation): a loaded template ad. showAd adds
 * a plain coloured view to the template container on the main thread, then calls onAdShow.
 * It stays until the adapter removes it.
 */
package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {

    private ViewGroup container;

    public MMTemplateAd(ViewGroup container) {
        this.container = container;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ViewGroup target = container;
                if (target != null) {
                    View ad = new View(target.getContext());
                    ad.setBackgroundColor(Color.GREEN);
                    target.addView(ad, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        container = null;
    }

    public interface TemplateAdInteractionListener {
        void onError(MMAdError error);

        void onAdRenderFailed();

        void onAdLoaded();

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
