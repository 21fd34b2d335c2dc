/*
 * Serves one channel's template ad through the Xiaomi mediation library inside a FrameLayout
 * container. startLoad checks that the Mi SDK is enabled and that a channel position ID exists,
 * then loads into templateContainer. It maps the library's result to notifyLoadSuccess or
 * notifyLoadFailed. doShow centers the container in the inherited frameLayout and shows the loaded
 * ad, with AdInteractionListener forwarding show, click and dismiss events. requestAd takes the
 * container off screen, empties it and calls preload, which destroys the previous ad.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class MiNativeTemplateAdapter extends BaseAdAdapter implements ITemplateAd {

    private final String TAG = "MiNativeTemplateAdapter";
    /**
     * Set to true only when a load returns a usable ad; isReady reports it.
     */
    private boolean adLoaded;
    // mi 模板广告
    private MMTemplateAd templateAd;
    /**
     * Created once on the first startLoad and reused by every later load, so its padding and
     * parent must be reset between uses.
     */
    private FrameLayout templateContainer;
    private AdInteractionListener interactionListener = new AdInteractionListener();
    private MMAdTemplate adTemplate;

    public MiNativeTemplateAdapter(Activity activity, ChannelEntry entry) {
        super(activity, entry);
        adLoaded = false;
        // Called only for its effect; the returned value is not kept.
        PropertyConfig.getInstanceFor("mi");
    }

    @Override
    public View createView(Activity activity, int adType) {
        return null;
    }

    @Override
    public void requestAd(Activity activity) {
        // templateContainer must already exist here, which holds once startLoad has run.
        if(frameLayout != null){
            frameLayout.removeView(templateContainer);
            templateContainer.removeAllViews();
            preload(activity);
        }
    }

    @Override
    public boolean isReady() {
        return adLoaded;
    }

    @Override
    public void preload(Activity activity) {
        // Only releases the old ad; no new request is made here.
        if(templateAd != null){
            templateAd.destroy();
        }
    }

    @Override
    public boolean isAdAvailable() {
        // Always true; readiness is reported through isReady instead.
        return true;
    }

    @Override
    public void mewTrigger() {

    }

    @Override
    public void triggerAd() {

    }

    @Override
    public void startLoad(Activity activity) {

        if(templateContainer == null){
            templateContainer = new FrameLayout( activity.getApplicationContext());
        }

        // When the Mi SDK is disabled the load fails at once, and adLoaded keeps its previous
        // value because it is reset only below.
        if(!MiMoInfo.getInstance().isEnabled()){
            ErrorCode miInitError = ErrorCode.CUSTOM_INIT_ERROR;
            notifyLoadFailed(miInitError, FormatUtil.formatIdPair(miInitError.getCode(), miInitError.getMsg()));
            return;
        }
        adLoaded = false;

        // A missing entry or an empty position ID fails before any library object is created.
        if(channelEntry == null || !StringUtil.isNotEmptyString(channelEntry.getChannelPosID())) {
            ErrorCode sdkChannelIdEmpty = ErrorCode.SDK_CHANNEL_ID_EMPTY;
            notifyLoadFailed(sdkChannelIdEmpty, FormatUtil.formatIdPair(sdkChannelIdEmpty.getCode(), sdkChannelIdEmpty.getMsg()));
            return;
        }

        adTemplate = new MMAdTemplate(activity, channelEntry.getChannelPosID());
        // onCreate runs on the new template before load is called.
        adTemplate.onCreate();

        MMAdConfig mmConfig = new MMAdConfig();
        // Requests images 1080 wide by 1920 high.
        mmConfig.imageHeight = 1920;
        mmConfig.imageWidth = 1080;


        // Placement IDs "126" and "104" get no padding; every other placement gets 100 px on each
        // side.
        if(!"126".equals(channelEntry.getSNSPlacementID()) && !"104".equals(channelEntry.getSNSPlacementID())){
            templateContainer.setPadding(100, 100, 100, 100);
        }else{
            templateContainer.setPadding(0, 0, 0, 0);
        }

        // 注意，请务必提前获取准备好容器传给我们，后续会将广告View添加到容器中
        mmConfig.setTemplateContainer(templateContainer);
        adTemplate.load(mmConfig, new MMAdTemplate.TemplateAdListener() {

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                // A null or empty list, or a null first item, is reported as no fill.
                if(list == null || list.size() <= 0 || list.get(0) == null){
                    ErrorCode emptyCode = ErrorCode.CUSTOM_NO_FILL;
                    notifyLoadFailed(emptyCode, FormatUtil.formatIdPair(emptyCode.getCode(), emptyCode.getMsg()));
                    return;
                }
                templateAd = list.get(0);
                adLoaded = true;
                notifyLoadSuccess(null, null);
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                // Library code -100 maps to no fill. Code -300 maps to ID mismatch when the
                // external code contains "40019", otherwise to internal error. Any other code is
                // an internal error. Each report keeps the library's own code in the ID pair.
                if(mmAdError.errorCode == -100){
                    notifyLoadFailed( ErrorCode.CUSTOM_NO_FILL, FormatUtil.formatIdPair(mmAdError.errorCode, formatErrorMessage(mmAdError)));
                }else if(mmAdError.errorCode == -300){
                    if(mmAdError.externalErrorCode != null && mmAdError.externalErrorCode.contains("40019")){
                        notifyLoadFailed( ErrorCode.CUSTOM_ID_NOT_MATCH, FormatUtil.formatIdPair(mmAdError.errorCode, formatErrorMessage(mmAdError)));
                    }else{
                        notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(mmAdError.errorCode, formatErrorMessage(mmAdError)));
                    }
                }else{
                    notifyLoadFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, FormatUtil.formatIdPair(mmAdError.errorCode, formatErrorMessage(mmAdError)));
                }
            }
        });
    }

    @Override
    public void doShow(Activity activity, int exposureStyle) {
        if(frameLayout != null){
            // The width is 480 dp in portrait and 400 dp in landscape, converted to pixels; the
            // height wraps the content and the container is centered.
            boolean horizontal = ScreenUtil.isLandscape(activity);
            int adWidth = 480;
            if(horizontal){
                adWidth = 400;
            }
            frameLayout.addView(templateContainer, new FrameLayout.LayoutParams(ScreenUtil.dpToPx(activity, adWidth), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Called even when frameLayout is null; templateAd must be set, so doShow belongs after a
        // successful load.
        templateAd.showAd(interactionListener);
    }

    private String formatErrorMessage(MMAdError mmAdError){
        if(mmAdError == null){
            return "";
        }
        // Joins the message and external code, then turns " | " into a single space. For example,
        // "no fill | timeout" with code "E1" gives "no fill timeout E1". Null fields become the
        // text "null".
        String msg = mmAdError.errorMessage + " " + mmAdError.externalErrorCode;
        if(msg.contains("|")){
            msg = msg.replace(" | ", " ");
        }
        return msg.trim();
    }


    /**
     * Only show, click and dismiss are forwarded to the base notify methods; the error,
     * render-failure and load callbacks do nothing.
     */
    public class AdInteractionListener implements MMTemplateAd.TemplateAdInteractionListener {

        private AdInteractionListener(){

        }

        @Override
        public void onError(MMAdError mmAdError) {
        }

        @Override
        public void onAdRenderFailed() {

        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdShow() {
            notifyAdShown();
        }

        @Override
        public void onAdClicked() {
            notifyAdClicked();
        }

        @Override
        public void onAdDismissed() {
            notifyAdClosed();
        }
    }


}
