/*
 * Adapts the ad SDK's reward video loader to the adapter interface. startLoad resets adLoaded,
 * checks that the SDK is enabled and that a position id exists, drops any earlier loader and ad,
 * then configures a full-screen request whose orientation follows the activity and loads it with a
 * new RewardVideoListener. A loaded ad is stored together with adLoaded, and isReady needs both.
 * doShow attaches a fresh listener and shows the ad, playback events become notify calls, and
 * closing destroys and clears the stored ad.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class MiRewardVideoAdapter extends BaseAdAdapter implements IRewardVideoAd {
    /**
     * Set by onRewardVideoAdLoaded and cleared by startLoad and onAdClosed.
     */
    private MMRewardVideoAd mmRewardVideoAd;
    /**
     * Not reset on close; the cleared ad field alone makes isReady false afterwards.
     */
    private boolean adLoaded;
    private final String tag;
    private MMAdRewardVideo rewardVideoLoader;

    public MiRewardVideoAdapter(Activity ctx, ChannelEntry entry) {
        super(ctx, entry);
        this.tag = "MiRewardVideoAdapter";
        this.adLoaded = false;
    }

    @Override
    public void mewTrigger() {
        triggerAd();
    }

    @Override
    public boolean isReady() {
        // Both are needed because after onAdClosed adLoaded is still true while the ad is null.
        return this.mmRewardVideoAd != null && this.adLoaded;
    }

    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public void requestAd(Activity ctx) {
    }

    @Override
    public void triggerAd() {
    }

    /**
     * Same formatting as the banner adapter, e.g. "fail" and "a | b" give "fail a b"; a null error
     * gives an empty string.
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
    public void setListener(AdListener l) {
        super.setListener(l);
    }

    @Override
    public void doShow(Activity act, int exposureStyle) {
        if (this.mmRewardVideoAd != null) {
            // Each show gets a new listener, which holds no state of its own, so all callbacks
            // still reach this adapter.
            this.mmRewardVideoAd.setInteractionListener(new RewardVideoListener());
            this.mmRewardVideoAd.showAd(act);
        }
    }

    @Override
    public void preload(Activity act) {
        // Releases the held ad but keeps the reference; only startLoad and onAdClosed clear the
        // field.
        if (this.mmRewardVideoAd != null) {
            this.mmRewardVideoAd.destroy();
        }
    }

    @Override
    public void startLoad(Activity act) {
        this.adLoaded = false;
        // Checks run in order: SDK enabled, then a non-empty position id; either failure reports
        // the code's own id and message and starts no load.
        if (!MiMoInfo.getInstance().isEnabled()) {
            ErrorCode code = ErrorCode.CUSTOM_INIT_ERROR;
            notifyLoadFailed(code, FormatUtil.formatIdPair(code.getCode(), code.getMsg()));
        } else if (this.channelEntry == null || !StringUtil.isNotEmptyString(this.channelEntry.getChannelPosID())) {
            ErrorCode code = ErrorCode.SDK_CHANNEL_ID_EMPTY;
            notifyLoadFailed(code, FormatUtil.formatIdPair(code.getCode(), code.getMsg()));
        } else {
            // Dropping the old loader and ad before building the new one keeps isReady false until
            // the new result arrives.
            this.rewardVideoLoader = null;
            this.mmRewardVideoAd = null;
            this.rewardVideoLoader = new MMAdRewardVideo(act, this.channelEntry.getChannelPosID());
            this.rewardVideoLoader.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            // Requests 1080x1920 images and view, one reward, and shows in the constructor's
            // activity.
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
            adConfig.rewardCount = 1;
            adConfig.setRewardVideoActivity(this.activity);
            // Orientation follows act: portrait requests vertical video, landscape requests
            // horizontal.
            if (!ScreenUtil.isLandscape(act)) {
                adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            } else {
                adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            }
            this.rewardVideoLoader.load(adConfig, new RewardVideoListener());
        }
    }

    public class RewardVideoListener implements MMRewardVideoAd.RewardVideoAdInteractionListener, MMAdRewardVideo.RewardVideoAdListener {
        private RewardVideoListener() {
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError error) {
            // Only -100 counts as no fill and every other code is an internal error; the text is
            // "message inner external" rather than formatError, e.g. "no ad inner 204".
            if (error.errorCode == -100) {
                MiRewardVideoAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_NO_FILL, FormatUtil.formatIdPair(error.errorCode, error.errorMessage + " inner " + error.externalErrorCode));
            } else {
                MiRewardVideoAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(error.errorCode, error.errorMessage + " inner " + error.externalErrorCode));
            }
        }

        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
            // adLoaded and the ad are set before notifyLoadSuccess, so isReady is true when success is
            // reported. A null ad is reported as no fill.
            if (ad != null) {
                // adLoaded and the ad are stored before success is reported, so isReady is already
                // true inside the success callback.
                MiRewardVideoAdapter.this.adLoaded = true;
                MiRewardVideoAdapter.this.mmRewardVideoAd = ad;
                MiRewardVideoAdapter.this.notifyLoadSuccess(null, null);
                return;
            }
            ErrorCode code = ErrorCode.CUSTOM_NO_FILL;
            MiRewardVideoAdapter.this.notifyLoadFailed(code, FormatUtil.formatIdPair(code.getCode(), code.getMsg()));
        }

        @Override
        public void onAdShown(MMRewardVideoAd mmAd) {
            MiRewardVideoAdapter.this.notifyAdShown();
        }

        @Override
        public void onAdVideoComplete(MMRewardVideoAd mmAd) {
            // Finishing the video is reported as reward verified, separately from onAdReward
            // below.
            MiRewardVideoAdapter.this.notifyRewardVerified();
        }

        @Override
        public void onAdError(MMRewardVideoAd mmAd, MMAdError error) {
            // Uses the same mapping as banner load errors: -100 no fill, -300 with "40019" id not
            // match, anything else internal error, all sent through notifyLoadFailed.
            if (error.errorCode != -100) {
                if (error.errorCode != -300) {
                    MiRewardVideoAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(error.errorCode, MiRewardVideoAdapter.this.formatError(error)));
                } else if (error.externalErrorCode != null && error.externalErrorCode.contains("40019")) {
                    MiRewardVideoAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, FormatUtil.formatIdPair(error.errorCode, MiRewardVideoAdapter.this.formatError(error)));
                } else {
                    MiRewardVideoAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(error.errorCode, MiRewardVideoAdapter.this.formatError(error)));
                }
            } else {
                MiRewardVideoAdapter.this.notifyLoadFailed(ErrorCode.CUSTOM_NO_FILL, FormatUtil.formatIdPair(error.errorCode, MiRewardVideoAdapter.this.formatError(error)));
            }
        }

        @Override
        public void onAdVideoSkipped(MMRewardVideoAd mmAd) {
            // A skip is reported as progress 0.
            MiRewardVideoAdapter.this.notifyAdProgress(0L);
        }

        @Override
        public void onAdReward(MMRewardVideoAd mmAd, MMAdReward reward) {
            MiRewardVideoAdapter.this.notifyReward();
        }

        @Override
        public void onAdClosed(MMRewardVideoAd mmAd) {
            // Close is reported first, then the ad is destroyed and cleared so a later isReady
            // returns false.
            MiRewardVideoAdapter.this.notifyAdClosed();
            if (MiRewardVideoAdapter.this.mmRewardVideoAd != null) {
                MiRewardVideoAdapter.this.mmRewardVideoAd.destroy();
                MiRewardVideoAdapter.this.mmRewardVideoAd = null;
            }
        }

        @Override
        public void onAdClicked(MMRewardVideoAd mmAd) {
            MiRewardVideoAdapter.this.notifyAdClicked();
        }
    }
}
