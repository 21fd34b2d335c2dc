/*
 * Stand-in for the channel's ad SDK (com.xiaomi.ad.mediation): a loaded banner. show adds a
 * plain coloured view to the banner container on the main thread, then calls onAdShow.
 * It stays until the adapter removes it.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class MMBannerAd {

    private ViewGroup container;

    public MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(final AdBannerActionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ViewGroup target = container;
                if (target != null) {
                    View banner = new View(target.getContext());
                    banner.setBackgroundColor(Color.BLUE);
                    target.addView(banner, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        container = null;
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
