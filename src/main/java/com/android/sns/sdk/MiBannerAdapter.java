/*
 * Wraps the ad SDK's banner loader behind the adapter interface. startLoad clears the container
 * through preload, checks that the SDK is enabled and that a channel position id exists, then
 * builds a fresh MMAdBanner and loads it into the shared frameLayout. One BannerListener instance
 * receives both load and display callbacks. A successful load stores the first returned ad and
 * sets adLoaded, which isReady reports, and doShow shows that stored ad. Every failure is mapped
 * to an ErrorCode and forwarded through notifyLoadFailed.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class MiBannerAdapter extends BaseAdAdapter implements IBannerAd {
    /**
     * First ad of the latest successful load; set only in onBannerAdLoaded, shown by doShow and
     * destroyed by preload.
     */
    private MMBannerAd mmBannerAd;
    /**
     * Cleared at the start of each startLoad and set only after a non-empty load result, so
     * isReady is false while a request is in flight.
     */
    private boolean adLoaded;
    private final String tag;
    /**
     * One instance serves both loading and showing, so load and display callbacks all reach the
     * same object.
     */
    private final BannerListener bannerListener;
    private MMAdBanner bannerLoader;

    public MiBannerAdapter(Activity ctx, ChannelEntry entry) {
        super(ctx, entry);
        this.tag = "MiBannerAdapter";
        this.bannerListener = new BannerListener();
    }

    @Override
    public boolean isAdAvailable() {
        return true;
    }

    @Override
    public boolean isReady() {
        return this.adLoaded;
    }

    @Override
    public void requestAd(Activity ctx) {
        this.frameLayout.removeAllViews();
    }

    @Override
    public void triggerAd() {
    }

    /**
     * Joins message and external code with a space and turns " | " separators into single spaces,
     * e.g. "no ad" and "5 | 7" give "no ad 5 7"; a null error gives an empty string.
     */
    private String formatError(MMAdError error) {
        if (error == null) {
            return "";
        }
        String ret = error.errorMessage + " " + error.externalErrorCode;
        if (ret.contains("|")) {
            ret = ret.replace(" | ", " ");
        }
        return ret.trim();
    }

    @Override
    public void mewTrigger() {
    }

    @Override
    public void doShow(Activity act, int exposureStyle) {
        // Does nothing until a load has stored an ad.
        if (this.mmBannerAd != null) {
            this.mmBannerAd.show(this.bannerListener);
        }
    }

    @Override
    public void preload(Activity act) {
        // The view changes run on the UI thread; when called from another thread they are queued
        // and may run after startLoad has moved on.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiBannerAdapter.this.frameLayout.removeAllViews();
                if (MiBannerAdapter.this.mmBannerAd != null) {
                    MiBannerAdapter.this.mmBannerAd.destroy();
                }
            }
        });
    }

    @Override
    public void startLoad(Activity act) {
        // Clearing the old banner comes first, and adLoaded is reset before any check, so a failed
        // check also leaves isReady false.
        preload(act);
        this.adLoaded = false;
        // Checks run in order: SDK enabled, then a non-empty position id; either failure reports
        // the code's own id and message and creates no loader.
        if (!MiMoInfo.getInstance().isEnabled()) {
            ErrorCode code = ErrorCode.CUSTOM_INIT_ERROR;
            notifyLoadFailed(code, FormatUtil.formatIdPair(code.getCode(), code.getMsg()));
        } else if (this.channelEntry == null || !StringUtil.isNotEmptyString(this.channelEntry.getChannelPosID())) {
            ErrorCode code = ErrorCode.SDK_CHANNEL_ID_EMPTY;
            notifyLoadFailed(code, FormatUtil.formatIdPair(code.getCode(), code.getMsg()));
        } else {
            // A new loader is built for each load, and onCreate is called on it before load.
            this.bannerLoader = new MMAdBanner(act, this.channelEntry.getChannelPosID());
            this.bannerLoader.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            // Requests 640x320 images in a 360x54 view, rendered into frameLayout within the
            // constructor's activity rather than act.
            adConfig.imageWidth = 640;
            adConfig.imageHeight = 320;
            adConfig.viewWidth = 360;
            adConfig.viewHeight = 54;
            adConfig.setBannerContainer(this.frameLayout);
            adConfig.setBannerActivity(this.activity);
            this.bannerLoader.load(adConfig, this.bannerListener);
        }
    }

    /**
     * The private constructor means only the adapter creates instances.
     */
    public class BannerListener implements MMAdBanner.BannerAdListener, MMBannerAd.AdBannerActionListener {
        private BannerListener() {
        }

        @Override
        public void onBannerAdLoadError(MMAdError error) {
            // Mapping: -100 gives no fill, any code other than -300 gives internal error, and -300
            // gives id not match only when the external code contains "40019", e.g. -300 with
            // "40019" gives CUSTOM_ID_NOT_MATCH, otherwise internal error.
            if (error.errorCode == -100) {
                MiBannerAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_NO_FILL, FormatUtil.formatIdPair(error.errorCode, MiBannerAdapter.this.formatError(error)));
            } else if (error.errorCode != -300) {
                MiBannerAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(error.errorCode, MiBannerAdapter.this.formatError(error)));
            } else if (error.externalErrorCode != null && error.externalErrorCode.contains("40019")) {
                MiBannerAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, FormatUtil.formatIdPair(error.errorCode, MiBannerAdapter.this.formatError(error)));
            } else {
                MiBannerAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(error.errorCode, MiBannerAdapter.this.formatError(error)));
            }
        }

        @Override
        public void onBannerAdLoaded(List<MMBannerAd> list) {
            // A null or empty list counts as no fill; otherwise only the first ad is kept, and
            // adLoaded is set before success is reported.
            if (list == null || list.size() <= 0) {
                ErrorCode code = ErrorCode.CUSTOM_NO_FILL;
                MiBannerAdapter.this.notifyLoadFailed(code, FormatUtil.formatIdPair(code.getCode(), code.getMsg()));
                return;
            }
            MiBannerAdapter.this.mmBannerAd = list.get(0);
            MiBannerAdapter.this.adLoaded = true;
            MiBannerAdapter.this.notifyLoadSuccess(null, null);
        }

        @Override
        public void onAdShow() {
            MiBannerAdapter.this.notifyAdShown();
        }

        @Override
        public void onAdClicked() {
            MiBannerAdapter.this.notifyAdClicked();
        }

        @Override
        public void onAdDismissed() {
            MiBannerAdapter.this.notifyAdClosed();
        }

        @Override
        public void onAdRenderFail(int errorType, String errorMsg) {
            // Render failures use the load-failure path, carrying the SDK's error type and
            // message.
            MiBannerAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_RENDER_ERROR, FormatUtil.formatIdPair(errorType, errorMsg));
        }
    }
}
