/*
 * Shows the exit-game interstitial and keeps one listener on it. showExitAd looks up the ad entry
 * for that message ID, sets closeListener, shows the ad on the given activity and pauses it
 * against the game activity. The listener and closeAd both attach closeListener again to whichever
 * ad exitAd currently holds.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * 退出游戏插屏广告的展示与监听
 */
public class InterstitialExitManager {

    /**
     * Holds the ad from the latest showExitAd call; null before any call or when no entry was
     * found.
     */
    private MultiSourceAd exitAd;

    /**
     * A single instance for the life of the manager, so every set and attach hands over the same
     * object.
     */
    private AdResultListener closeListener = new ExitAdCloseListener();

    private InterstitialExitManager(){

    }

    public static final InterstitialExitManager getInstance(){
        return InterstitialExitManager.InstanceHolder.getInstance();
    }


    public void closeAd(){
        if(exitAd != null){
            exitAd.attachRewardListener(closeListener);
        }
    }


    /**
     * 显示退出游戏插屏广告
     */
    public void showExitAd(Activity activity){
        exitAd = AdvertManager.getInstance().getResponseEntry(MessageTranslator.DefiniteMsg.INTERSTITIAL_EXIT_GAME.getMessageID());
        // Without an entry nothing is shown and no listener is set.
        if(exitAd != null){
            exitAd.setRewardListener(closeListener);
            exitAd.showAd(activity, true);
            exitAd.onPause(ContextManager.getInstance().getGameActivity());
        }
    }

    public class ExitAdCloseListener implements AdResultListener{

        private static final String LISTENER_TAG = "CloseAdListener";

        private ExitAdCloseListener(){

        }

        @Override
        public void onSuccess(String SNSPlacementID) {

        }

        @Override
        public void onSuccessWithData(String SNSPlacementID, String adId) {

        }

        @Override
        public void onSuccessWithCode(String SNSPlacementID, int exposureStyle) {
            // Reads exitAd from the enclosing manager, so it acts on the ad most recently shown,
            // not on the placement ID passed in.
            exitAd.attachRewardListener(this);
        }

        @Override
        public void onFailed(String SNSPlacementID) {

        }

        @Override
        public void onError(String SNSPlacementID, ErrorCode code) {
            exitAd.attachRewardListener(this);
        }

        @Override
        public void onFailedWithCode(String SNSPlacementID, int exposureStyle) {

        }

    }


    public static class InstanceHolder{
        /**
         * Built when the holder class is first loaded, so getInstance always returns this one
         * object.
         */
        private static volatile InterstitialExitManager instance = new InterstitialExitManager();

        private InstanceHolder(){

        }

        public static InterstitialExitManager getInstance(){
            return instance;
        }
    }

}
