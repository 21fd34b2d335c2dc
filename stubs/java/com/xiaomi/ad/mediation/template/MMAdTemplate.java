/*
 * Stand-in for the channel's ad SDK (com.xiaomi.ad.mediation): the template (native) ad loader.
 * load answers on the main thread: a one-ad list, or an error chosen by the position id
 * (see MMAdError.forPositionId).
 */
package com.xiaomi.ad.mediation.template;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {

    private final String posId;

    public MMAdTemplate(Activity activity, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        final MMAdError error = MMAdError.forPositionId(posId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onTemplateAdLoadError(error);
                } else {
                    List<MMTemplateAd> ads = Collections.singletonList(new MMTemplateAd(config.getTemplateContainer()));
                    listener.onTemplateAdLoaded(ads);
                }
            }
        });
    }

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }
}
