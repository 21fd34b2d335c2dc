/*
 * Routes game ad requests to a remote controller and tracks interstitial state so banners react to
 * it. Every forwarding call does nothing while remoteCtrl is null, so bindRemoteController must
 * run before onAppCreate for the message receiver to be registered. showAdvert records top and
 * bottom banners in bannerAdverts and installs the shared AdStateListener on each shown ad. That
 * listener flips isAdExposed on interstitial exposure and close, and pauses or reloads the
 * recorded banners. AdActivityReporter reads the ad key and ID stored by onSuccessWithData and
 * reports them when the game activity pauses or stops.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;

import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.constants.BaseJniConstants;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.manager.ContextManager.ActivityCallbacks;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告插件控制器
 */
public final class AdvertPlugsManager
        implements AppLifecycleListener {
    private static final String TAG = "AdvertPlugsCtrl";

    /**
     * Created once by bindRemoteController; volatile so threads reading it outside the
     * synchronized block see the assigned value.
     */
    private volatile SdkListener remoteCtrl;
    /**
     * Top and bottom banner ads keyed by their message ID, filled by showAdvert; a later show with
     * the same ID replaces the entry, and nothing in this class removes entries.
     */
    private ArrayMap<String, MultiSourceAd> bannerAdverts = new ArrayMap<>();
    private AdvertMessageReceiver messageReceiver = new AdvertMessageReceiver(this);

    private Context appContext;
    private AdResultListener advertListener = new AdStateListener();
    private AdActivityReporter activityListener = new AdActivityReporter();

    /**
     * Last plugin passed to onAdLoaded, used to detect a different ad replacing an exposed
     * interstitial.
     */
    private MultiSourceAd currentPlugin = null;
    /**
     * Set together with pendingAdKey by onSuccessWithData and consumed by AdActivityReporter when
     * the activity pauses or stops.
     */
    private String lastAdId;
    private String pendingAdKey;
    private boolean isAdExposed = false;        // 插屏是否正在展示
    /**
     * Wall-clock milliseconds of the latest interstitial exposure; stays 0 until the first one.
     */
    private long exposeTime = 0;

    private AdvertPlugsManager() {}

    public static class InstanceHolder {
        /**
         * Created eagerly when the holder class is first loaded.
         */
        private static volatile AdvertPlugsManager INSTANCE = new AdvertPlugsManager();

        private InstanceHolder() {}

        public static AdvertPlugsManager get() {
            return INSTANCE;
        }
    }
    public static AdvertPlugsManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Returns null when no controller is bound or the controller has no entry for the ID.
     */
    public <T extends MultiSourceAd> MultiSourceAd getAdvertPlugin(String id) {
        return remoteCtrl != null ? remoteCtrl.getResponseEntry(id) : null;
    }

    public AdResultListener getAdvertListener() {
        return advertListener;
    }

    @Override
    public void onAppCreate(Application app) {
        this.appContext = app.getApplicationContext();
        // Receiver registration depends on the controller, so binding after this call leaves the
        // receiver unregistered; the activity listener below is added regardless.
        if (remoteCtrl != null) {
            remoteCtrl.onAppReady(app);
            GameMessageDispatcher.getInstance().addReceiver(messageReceiver);
        }

        ActivityCallbackManager.getInstance().addListener(BaseJniConstants.UNITY_ACTIVITY_NAME, activityListener);
    }

    @Override
    public void onActivityStart(Activity activity) {
        if (remoteCtrl != null) remoteCtrl.onActivityReady(activity);
    }

    public void attachContext(Context context) {
        if (remoteCtrl != null) remoteCtrl.init(context);
    }

    public void onSdkResponse(SDKResponseEntry response) {
        if (remoteCtrl != null) remoteCtrl.handleResponse(response);

    }

    public long getExposeTime() {
        return exposeTime;
    }

    public void showAdvert(String id, MessageDelivery delivery) {
        // Nothing is shown when the controller is unbound or has no ad for this ID.
        MultiSourceAd advert = getAdvertPlugin(id);
        if (advert == null) return;

        // Only top and bottom banners are remembered, so later interstitial callbacks can pause or
        // reload them.
        if (id.equalsIgnoreCase(MessageTranslator.DefiniteMsg.TOP_BANNER_ON.getMessageID())
                || id.equalsIgnoreCase(MessageTranslator.DefiniteMsg.BOTTOM_BANNER_ON.getMessageID())) {

            bannerAdverts.put(id, advert);
        }

        // The shared AdStateListener is attached to every shown ad, which is how interstitial
        // exposure and close reach this manager.
        advert.setRewardListener(advertListener);
        advert.attachListener(delivery);

        boolean show = advert.showAd(ContextManager.getInstance().getGameActivity(), true);

        if (show)
            advert.onPause(ContextManager.getInstance().getGameActivity());
    }

    public void hideAdvert(String id) {
        if (remoteCtrl != null) remoteCtrl.notifyCancel(id);

    }

    public void reportAdState(String id) {
        // With no controller bound, no state message is sent at all.
        if (remoteCtrl != null) {
            final MultiSourceAd plugin = remoteCtrl.getResponseEntry(id);
            if (plugin != null) {
                // Reading the state and sending the message run on a work task, not on the calling
                // thread.
                SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
                    @Override
                    public void run() {
                        GameMessageDispatcher.getInstance().sendPairMessage("ThreadGetState", plugin.getAdvertState());
                    }
                });

            } else {
                // Unknown IDs still get a reply under the same message name, built from fixed
                // default fields; a JSONException here leaves a partial object that is still sent.
                final JSONObject state = new JSONObject();
                try {
                    state.put("id", id);
                    state.put("state", "0");
                    state.put("timeInterval", "30");
                    state.put("totalClickTime", 0);
                    state.put("act", "60");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
                    @Override
                    public void run() {
                        GameMessageDispatcher.getInstance().sendPairMessage("ThreadGetState", state.toString());
                    }
                });

            }
        }
    }

    public void setAdEnabled(String id, boolean enabled) {
        if (remoteCtrl != null) remoteCtrl.setOption(id, enabled);

    }

    public void closeAdvert(String id) {
        if (remoteCtrl != null) remoteCtrl.notifyFailure(id);
    }

    public void bindRemoteController() {
        // Returns early once bound, so the reflective instance is created at most once; if
        // creation yields null, remoteCtrl stays null and a later call tries again.
        synchronized (this) {
            if (remoteCtrl != null) return;
            
            IRemoteCtrlStub ctrlStub = (IRemoteCtrlStub) ReflectHelper.createInstanceByName(GlobalConstants.ADVERT_PLUGIN_REMOTE, new Class[]{}, new Object[]{});
            if (ctrlStub != null) {
                remoteCtrl = (SdkListener) ctrlStub.stub();

            }
        }
    }

    public void onPosterClick(String id) {

        if (remoteCtrl != null) remoteCtrl.notifySuccess(id);
    }

    /**
     * Shared callback installed on ads by showAdvert; it updates the manager's interstitial flag,
     * exposure time, current plugin and banner state.
     */
    public class AdStateListener
            implements AdLoadListener {

        private AdStateListener() {}

        @Override
        public void onSuccess(final String adKey) {}

        @Override
        public void onError(String adKey, ErrorCode code) {}

        /**
         * In this listener the success callback carries close events and the failed callback
         * carries exposure events. Exposure style 3 is the interstitial.
         */
        @Override
        public void onSuccessWithCode(final String adKey, final int exposureStyle) {
            //
            // 插屏关闭状态
            //
            if (exposureStyle == 3) {
                // On interstitial close, every non-null remembered banner is paused.
                isAdExposed = false;
                if (bannerAdverts.values() != null && bannerAdverts.values().size() > 0) {
                    for (MultiSourceAd plugin : bannerAdverts.values()) {
                        if (plugin != null) plugin.pauseAd();
                    }
                }
            }
        }

        @Override
        public void onFailed(String adKey) {}

        @Override
        public void onFailedWithCode(final String adKey, final int exposureStyle) {
            //
            // 插屏展示状态
            //
            if (exposureStyle == 3) {
                isAdExposed = true;
                // Exposure time is recorded for getExposeTime, then every non-null remembered
                // banner is reloaded.
                exposeTime = System.currentTimeMillis();

                if (bannerAdverts.values() != null && bannerAdverts.values().size() > 0) {
                    for (MultiSourceAd plugin : bannerAdverts.values()) {
                        if (plugin != null) plugin.loadAd();
                    }
                }
            }

            //
            // 插屏展示时，重新加载对应的广告
            //
            if (exposureStyle == 1 && isAdExposed && bannerAdverts != null && bannerAdverts.get(adKey) != null) {
                bannerAdverts.get(adKey).loadAd();
            }

        }

        @Override
        public void onSuccessWithData(String adKey, String adId) {
            // Kept until the game activity pauses or stops, where AdActivityReporter reports and
            // clears them.
            pendingAdKey = adKey;
            lastAdId = adId;
        }

        @Override
        public void onAdLoaded(String id, MultiSourceAd plugin) {
            // A different plugin loading while an interstitial is exposed is reported as a
            // replacement, and the displaced plugin is resumed and reattached to the game activity
            // before it stops being current.
            if (currentPlugin != null && isAdExposed) {
                if (currentPlugin != plugin) {
                    String message = String.format("%s展示中的插屏被%s替代", currentPlugin.getAdId(), id);

                    ProgressReport.reportCustomEventNewPoint(appContext, message);
                    currentPlugin.onResume(ContextManager.getInstance().getGameActivity());
                    currentPlugin.attach(ContextManager.getInstance().getGameActivity());

                }
            }

            // Updated on every load, even when no interstitial is exposed.
            currentPlugin = plugin;
        }

    }

    /**
     * Registered for the Unity activity in onAppCreate.
     */
    public class AdActivityReporter
            extends ActivityCallbacks {
        private AdActivityReporter() {}

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            // Reports the key and ID joined by a pipe, e.g. key "k" and ID "9" give "k|9", then
            // clears both so each pair is reported once.
            if (StringUtil.isNotEmptyString(pendingAdKey)) {
                ProgressReport.reportCustomEvent(appContext, "ad_action_out", pendingAdKey + "|" + lastAdId);

                pendingAdKey = null;
                lastAdId = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            super.onActivityStopped(activity);
            // Only the key is sent here; if the pause callback already ran and cleared it, nothing
            // is reported.
            if (StringUtil.isNotEmptyString(pendingAdKey)) {
                ProgressReport.reportCustomEvent(appContext, "ad_action_in", pendingAdKey);

                pendingAdKey = null;
            }
        }
    }
}
