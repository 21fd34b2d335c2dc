package com.android.sns.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.sns.sdk.AdResultListener;
import com.android.sns.sdk.MultiSourceAd;
import com.android.sns.sdk.SplashAdManager;
import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * Shows the first-splash advert over the game and finishes, which returns to the game, once the
 * splash is closed or skipped, fails, or is refused. Opened by ActivityLauncher.startProxyActivity.
 */
public class SplashProxyActivity extends Activity {

    private final AdResultListener splashListener = new SplashListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null splash means nothing can be shown, so the activity finishes at once and the game
        // comes back.
        MultiSourceAd splash = SplashAdManager.loadSplashAd(this, splashListener);
        if (splash == null) {
            finish();
            return;
        }
        // The listener given to load is the same instance given to show, so either phase can end
        // the activity.
        SplashAdManager.showSplashAd(splash, splashListener);
    }

    /**
     * Each end of the splash finishes this activity; a second end does nothing.
     */
    private void finishSplash() {
        // A close and an error can both arrive for one splash; the isFinishing check makes sure
        // finish runs only once.
        if (!isFinishing()) finish();
    }

    private class SplashListener implements AdResultListener {

        /**
         * Success without a code leaves the splash up; only a close or skip, an error or a refusal
         * ends it.
         */
        @Override
        public void onSuccess(String adKey) {
        }

        /**
         * Close or skip.
         */
        @Override
        public void onSuccessWithCode(String adKey, int resultCode) {
            finishSplash();
        }

        @Override
        public void onError(String adKey, ErrorCode error) {
            finishSplash();
        }

        /**
         * Data callbacks also leave the splash on screen.
         */
        @Override
        public void onSuccessWithData(String adKey, String data) {
        }

        /**
         * The advert refused to show.
         */
        @Override
        public void onFailed(String adKey) {
            finishSplash();
        }

        /**
         * Exposure.
         */
        @Override
        public void onFailedWithCode(String adKey, int resultCode) {
        }
    }
}
