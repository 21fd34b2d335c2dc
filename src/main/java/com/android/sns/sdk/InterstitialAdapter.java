/*
 * Loads and shows a full-screen interstitial through the mediation SDK for one channel entry.
 * startLoad clears readiness and checks MiMoInfo and the position ID. It then builds a loader with
 * a fixed config and hands it the shared InterstitialListener. That listener maps load errors to
 * ErrorCode values, stores the loaded ad, registers itself for the ad's interaction events and
 * forwards them through the BaseAdAdapter notify methods. The adReady flag, written by both
 * startLoad and the listener, gates doShow, so a show happens only between a successful load and
 * the ad's close.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class InterstitialAdapter extends BaseAdAdapter implements IInterstitialAd {
    /**
     * Replaced by a new loader on each startLoad that passes its checks.
     */
    private MMAdFullScreenInterstitial interstitialLoader;
    /**
     * Assigned only in onFullScreenInterstitialAdLoaded with a non-null ad, and never cleared
     * afterwards, so it can outlive its readiness.
     */
    private MMFullScreenInterstitialAd interstitialAd;
    private final String logTag = "MiInterstitialAdapter";
    private boolean adReady = false;
    /**
     * One instance serves as both the loader's load listener and the loaded ad's interaction
     * listener, so every callback reaches the same code.
     */
    private final InterstitialListener adListener;

    public InterstitialAdapter(Activity context, ChannelEntry entry) {
        super(context, entry);
        adListener = new InterstitialListener();
    }

    @Override
    public void requestAd(Activity context) { }

    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public void triggerAd() {
    }

    @Override
    public void mewTrigger() {
        triggerAd();
    }


    /**
     * True only after a non-null ad arrived in onFullScreenInterstitialAdLoaded and neither a
     * later startLoad nor the ad's close has cleared it.
     */
    @Override
    public boolean isReady() {
        return adReady;
    }

    @Override
    public void doShow(Activity activity, int exposureStyle) {
        // Both conditions are needed: after a close the ad reference remains but adReady is false,
        // so a closed ad is not shown again.
        if (interstitialAd != null && adReady) {
            interstitialAd.showAd(activity);
        }
    }

    @Override
    public void preload(Activity context) {
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }
    }


    @Override
    public void startLoad(Activity activity) {
        // Cleared before any check, so even a load that fails at the init or ID check leaves
        // isReady false and doShow inert.
        adReady = false;
        // When MiMoInfo reports disabled, the init error is reported and no loader is created.
        if(!MiMoInfo.getInstance().isEnabled()){
            notifyLoadFailed(ErrorCode.CUSTOM_INIT_ERROR,
                    FormatUtil.formatIdPair( ErrorCode.CUSTOM_INIT_ERROR.getCode(), ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
            return;
        }
        // A null entry or an empty position ID is reported as SDK_CHANNEL_ID_EMPTY instead of
        // loading.
        if (channelEntry != null && StringUtil.isNotEmptyString(channelEntry.getChannelPosID())) {
            interstitialLoader = new MMAdFullScreenInterstitial(activity, channelEntry.getChannelPosID());
            interstitialLoader.onCreate();
            // Image and view sizes are fixed at 1080 wide by 1920 high whatever the screen
            // orientation; only the video orientation below follows the screen.
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
            adConfig.setInsertActivity(activity);

            // Portrait gives a vertical video orientation, landscape a horizontal one.
            if (!ScreenUtil.isLandscape(activity)) {
                adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            } else {
                adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            }

            // The outcome arrives later through adListener's load callbacks, not from this call.
            interstitialLoader.load(adConfig, adListener);
        } else {
            ErrorCode code =  ErrorCode.SDK_CHANNEL_ID_EMPTY;
            notifyLoadFailed(code, FormatUtil.formatIdPair(code.getCode(), code.getMsg()));
        }
    }
    /**
     * Turns the SDK's load and interaction callbacks into BaseAdAdapter notify calls and is the
     * only writer of adReady besides startLoad; the private constructor leaves creation to the
     * adapter.
     */
    public class InterstitialListener implements MMAdFullScreenInterstitial.FullScreenInterstitialAdListener,  MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {

        private InterstitialListener() {}

        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
            // Mapping: -100 gives CUSTOM_NO_FILL; -300 gives CUSTOM_ID_NOT_MATCH when
            // externalErrorCode contains "40019", else CUSTOM_INTERNAL_ERROR; any other code gives
            // CUSTOM_INTERNAL_ERROR. For example errorCode -300 with externalErrorCode "x40019"
            // yields CUSTOM_ID_NOT_MATCH, each carrying the SDK code and text.
            if (mmAdError.errorCode == -100) {
                notifyLoadFailed(ErrorCode.CUSTOM_NO_FILL, FormatUtil.formatIdPair(mmAdError.errorCode, getErrorText(mmAdError)));
            } else if(mmAdError.errorCode == -300){
                // The null check keeps a missing external code from throwing and sends it to the
                // internal-error branch.
                if(mmAdError.externalErrorCode != null && mmAdError.externalErrorCode.contains("40019")) {
                    notifyLoadFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, FormatUtil.formatIdPair(mmAdError.errorCode, getErrorText(mmAdError)));
                } else {
                    notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(mmAdError.errorCode, getErrorText(mmAdError)));
                }
            }
            else{
                notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(mmAdError.errorCode, getErrorText(mmAdError)));
            }
        }

        @Override
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd interstitialAd) {

            // adReady is set before notifyLoadSuccess, so anything checking isReady during that
            // notification already sees true. The parameter shadows the field, hence the qualified
            // assignment.
            if (interstitialAd != null) {
                adReady = true;
                InterstitialAdapter.this.interstitialAd = interstitialAd;
                // Registering the same listener routes this ad's clicks, shows, closes and render
                // failures back through this class.
                InterstitialAdapter.this.interstitialAd.setInteractionListener(InterstitialAdapter.this.adListener);
                notifyLoadSuccess(null, null);
            } else {
                // A null ad has no SDK error to report, so the enum's own code and message are
                // used.
                notifyLoadFailed(ErrorCode.CUSTOM_NO_FILL, FormatUtil.formatIdPair(ErrorCode.CUSTOM_NO_FILL.getCode(), ErrorCode.CUSTOM_NO_FILL.getMsg()));
            }

        }

        @Override
        public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
            notifyAdClicked();
        }

        @Override
        public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
            // Cleared before notifying, so isReady already reads false inside close handlers.
            adReady = false;
            notifyAdClosed();
        }

        @Override
        public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int errorType, String errorMsg) {

            // A render failure goes out through the load-failure path with the SDK's error type
            // and message, and adReady is left unchanged.
            notifyLoadFailed(ErrorCode.CUSTOM_RENDER_ERROR, FormatUtil.formatIdPair(errorType, errorMsg));
        }

        @Override
        public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
            notifyAdShown();
        }

        @Override
        public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

        }

        @Override
        public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

        }
    }


    /**
     * Joins the SDK message and external code with a space, turns each " | " into one space, then
     * trims. For example message "load fail | timeout" with external code "E1" gives "load fail
     * timeout E1". A null field is concatenated as "null"; a null error gives "".
     */
    private String getErrorText(MMAdError mmAdError) {
        if (mmAdError != null) {
            String error = mmAdError.errorMessage + " " + mmAdError.externalErrorCode;
            // Only the spaced form " | " is replaced; a bare "|" stays in the text.
            if (error.contains("|")) {
                error = error.replace(" | ", " ");
            }
            return error.trim();
        } else {
            return "";
        }
    }
}
