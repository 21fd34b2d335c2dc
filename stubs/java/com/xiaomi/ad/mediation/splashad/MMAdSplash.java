/*
 * Stand-in for the channel's ad SDK (com.xiaomi.ad.mediation): the splash ad. load renders on the
 * main thread: it adds a plain coloured view to the splash container and calls onAdShow, then
 * (posted) onAdDismissed so the flow ends; or it calls onError with the error chosen by the
 * position id (see MMAdError.forPositionId).
 */
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {

    private final String posId;

    public MMAdSplash(Activity activity, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        final MMAdError error = MMAdError.forPositionId(posId);
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                ViewGroup container = config.getSplashContainer();
                if (container != null) {
                    View splash = new View(container.getContext());
                    splash.setBackgroundColor(Color.RED);
                    container.addView(splash, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                listener.onAdShow();
                // Dismissed right after showing here; the SDK's splash stays on screen until it
                // ends or is skipped.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                });
            }
        });
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onError(MMAdError error);

        void onAdDismissed();

        void onAdClicked();

        void onAdSkip();
    }
}
