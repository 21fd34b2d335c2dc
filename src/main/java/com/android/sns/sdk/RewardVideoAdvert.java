/*
 * Specializes MultiSourceAd for reward video. Exposure through a channel that is not an
 * IRewardVideoAd counts as a finished reward, and a destroyed channel shows a toast saying no
 * video is available. Several overrides only delegate to the base class. isEnabled returns true
 * unconditionally, and applyInterval keeps the configured interval only for one message ID.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.widget.Toast;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;

public class RewardVideoAdvert extends MultiSourceAd {
    public RewardVideoAdvert(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }

    /**
     * A Toast must be shown on the UI thread, so it is posted through the activity; with no
     * activity nothing is shown.
     */
    private void showNoVideoToast() {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "没有可播放的视频广告, 请稍后再试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onChannelDestroyed() {
        super.onChannelDestroyed();

        showNoVideoToast(); // 显示没有可播放的广告
    }

    @Override
    public void reportExposure() {
        super.reportExposure();

        // Exposure from a real channel counts as a finished reward. With no channel or a
        // IRewardVideoAd, a custom event "adID_activityClass" is sent instead, e.g. ID "7" in "a.B"
        // gives "7_a.B".
        if (currentChannel != null && !(currentChannel instanceof IRewardVideoAd)) {
            reportRewardDone();
        } else {
            if (advert != null && ContextManager.getInstance().getTopActivity() != null) {
                String adID = advert.getID();
                // Falls back to "game" when the top activity has no component name.
                String parentID = "game";

                ComponentName cn = ContextManager.getInstance().getTopActivity().getComponentName();
                if (cn != null) parentID = cn.getClassName();

                ProgressReport.reportCustomEventNewPoint(context, String.format("%s_%s", adID, parentID));
            }
        }

    }

    @Override
    public void reportClick() {
        super.reportClick();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

    }

    @Override
    public void reportRequest() {
        super.reportRequest();
    }

    @Override
    public boolean isSplashAd() {
        // Only the exact value "true" for "rvp" forces this ad to count as a splash ad; a missing
        // config or any other value defers to the base class.
        PropertyConfig config = PropertyConfig.getInstance();
        if (config == null || !("true".equals(config.getString("rvp")))) return super.isSplashAd();

        return true;
    }

    @Override
    public void reportRequestError(ErrorCode error) {
        super.reportRequestError(error);
    }

    @Override
    public int applyInterval(int interval) {
        // The given interval passes through only for the SEC_50_REWARD_VIDEO ID; e.g. 30 stays 30
        // there and becomes 0 for every other reward video.
        if (advert.getID().equalsIgnoreCase(MessageTranslator.DefiniteMsg.SEC_50_REWARD_VIDEO.getMessageID())) return interval;

        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
