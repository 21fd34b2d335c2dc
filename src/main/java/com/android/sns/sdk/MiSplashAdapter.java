package com.android.sns.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.util.ResIdentify;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * 小米广告
 * Splash adapter on the Xiaomi mediation SDK. preload, requestAd and triggerAd do nothing and
 * availability is always reported as true, so all loading happens in startLoad.
 */
public class MiSplashAdapter extends BaseAdAdapter implements ISplashAd {
    private final String TAG = "MiSplashAdapter";
    private FrameLayout splashContainer;
    private final SplashAdListener splashListener = new SplashAdListener();
    private static final String NORMAL_SPLASH_LAYOUT = "normal_splash";

    public MiSplashAdapter(Activity context, ChannelEntry channelEntry) {
        super(context, channelEntry);
    }


    @Override
    public void preload(Activity activity) {
    }

    @Override
    public boolean isAdAvailable() {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void triggerAd() {
    }

    @Override
    public void requestAd(Activity activity) {
    }

    @Override
    public void doShow(Activity activity, int exposureStyle) {
        if (splashContainer != null) {
            //先从原父布局移除
            removeFromParent(splashContainer);
        }
        FrameLayout contentContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentContainer.addView(splashContainer);
    }

    @Override
    public void startLoad(Activity activity) {
        if (!MiMoInfo.getInstance().isEnabled()) {
            ErrorCode customInitError = ErrorCode.CUSTOM_INIT_ERROR;
            notifyLoadFailed(customInitError, FormatUtil.formatIdPair(customInitError.getCode(), customInitError.getMsg()));
            return;
        }
        int layoutId = ResIdentify.getLayoutIdentify(activity.getApplicationContext(), NORMAL_SPLASH_LAYOUT);
        splashContainer = (FrameLayout) LayoutInflater.from(activity).inflate(layoutId, null);
        //step1:初始化广告位ID
        if (channelEntry != null && StringUtil.isNotEmptyString(channelEntry.getChannelPosID())) {
            MMAdSplash splash = new MMAdSplash(activity, channelEntry.getChannelPosID());
            //step2:onCreate
            splash.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            //广告请求参数传参
            if (!ScreenUtil.isLandscape(activity)) {
                adConfig.imageHeight = 1920;
                adConfig.imageWidth = 1080;
                adConfig.viewHeight = 1920;
                adConfig.viewWidth = 1080;
            } else {
                adConfig.imageHeight = 1080;
                adConfig.imageWidth = 1920;
                adConfig.viewHeight = 1080;
                adConfig.viewWidth = 1920;
            }
            //开屏最大超时时间
            adConfig.splashAdTimeOut = 1000;
            adConfig.setSplashActivity(activity);
            adConfig.setSplashContainer(splashContainer);
            // Slogan 颜色
            adConfig.sloganColor = Color.WHITE;
            //请求广告数据
            splash.load(adConfig, splashListener);
        } else {
            ErrorCode reason = ErrorCode.SDK_CHANNEL_ID_EMPTY;
            notifyLoadFailed(reason, FormatUtil.formatIdPair(reason.getCode(), reason.getMsg()));
        }
    }

    public class SplashAdListener implements MMAdSplash.SplashAdInteractionListener {

        private SplashAdListener() {
        }

        @Override
        public void onAdShow() {
            notifyLoadSuccess(null, null);
            notifyAdShown();
        }

        @Override
        public void onError(MMAdError error) {
            //广告加载失败回调
            int errorCode = error.errorCode;
            if (errorCode == -100) {
                notifyLoadFailed(ErrorCode.CUSTOM_NO_FILL, FormatUtil.formatIdPair(errorCode, formatError(error)));
            } else if (errorCode == -300) {
                String externalErrorCode = error.externalErrorCode;
                if (externalErrorCode != null && externalErrorCode.contains("40019")) {
                    notifyLoadFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, FormatUtil.formatIdPair(error.errorCode, formatError(error)));
                } else {
                    notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(error.errorCode, formatError(error)));
                }
            } else {
                //通道内部错误
                notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(errorCode, formatError(error)));
            }
        }

        @Override
        public void onAdDismissed() {
            notifyAdClosed();
        }

        @Override
        public void onAdClicked() {
            notifyAdClicked();
        }


        @Override
        public void onAdSkip() {
            //跳过广告/点击跳过
            notifyAdClosed();
        }
    }

    /**
     * Joins the message and the external code, turns " | " into a single space, and trims the
     * result. A null error gives "". Example: "no fill | retry" and "E1" give "no fill retry E1".
     */
    private String formatError(MMAdError error) {
        String errorText = "";
        if (error != null) {
            errorText = error.errorMessage + " " + error.externalErrorCode;
            if (errorText.contains("|")) {
                errorText = errorText.replace(" | ", " ");
            }
            errorText = errorText.trim();
        }
        return errorText;
    }
}
