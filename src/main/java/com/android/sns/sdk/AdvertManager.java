/*
 * A singleton SDK listener that turns a server response into ad objects, keys them by advert ID,
 * and routes later success, failure, cancel and show requests to them. handleResponse stores the
 * global config first. registerAdverts then builds one ad per entry through createAdvert and files
 * it in advertsById, and also in a grouped map chosen by its ID. Bidding, preloading and limits
 * are set up from the same response afterwards. Ads are only built once onAppReady has set
 * appContext; before that createAdvert returns null. When failure or cancel arrives without an ID,
 * a whole group is released and resumed.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.ab.limit.LimitManager;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class AdvertManager implements SdkListener {

    private String TAG = "AdvertCtrl";
    /**
     * Every registered ad keyed by its advert ID string. The grouped maps below hold the same
     * instances, so an ad reached through a group is the one looked up here.
     */
    private final ArrayMap<String, MultiSourceAd> advertsById = new ArrayMap<>();


    /**
     * Group returned for step 1: only entries whose ID equals "104" or "126", compared ignoring
     * case.
     */
    private final ArrayMap<String, MultiSourceAd> mainAdverts = new ArrayMap<>();
    /**
     * Group returned for step 7: numeric IDs 200 through 269, for example "215"; "270" goes to the
     * next map instead.
     */
    private final ArrayMap<String, MultiSourceAd> adverts200To269 = new ArrayMap<>();
    /**
     * Group returned for step 8: numeric IDs 270 through 299.
     */
    private final ArrayMap<String, MultiSourceAd> adverts270To299 = new ArrayMap<>();


    /**
     * Set by handleResponse before registerAdverts, so each ad built there receives this
     * response's config.
     */
    private ConfigEntry globalConfig;
    private Activity currentActivity;
    /**
     * Set by onAppReady; while it is null, createAdvert builds nothing and registerAdverts stores
     * null under each ID.
     */
    private Context appContext;

    public static AdvertManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        /**
         * Created eagerly when InstanceHolder loads, so every getInstance call returns this one
         * object.
         */
        private static volatile AdvertManager INSTANCE = new AdvertManager();

        private InstanceHolder() {
        }

        public static AdvertManager getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void onAppReady(Application app) {
        appContext = app.getApplicationContext();
        // The custom init proxy is optional; each lifecycle hook here forwards to it only when one
        // is provided.
        SdkLifecycle proxy = AdProxyProvider.getInstance().createCustomInitProxy();
        if (proxy != null) {
            proxy.initCustomApplication(app);
        }
    }

    @Override
    public void notifyFailure(String adId) {
        // With an ID, only that ad is reset. Otherwise every ad in the step-1 group (IDs 104 and
        // 126) is released and resumed against the current game activity.
        if (StringUtil.isNotEmptyString(adId)) {
            MultiSourceAd ad = getResponseEntry(adId);
            if (ad != null) {
                // Releases the ad first, then passes it the current game activity so it can
                // resume.
                ad.release();
                ad.onResume(ContextManager.getInstance().getGameActivity());
            }
        } else {
            Collection<MultiSourceAd> adverts = getAdverts(1);
            if (adverts != null && adverts.size() > 0) {
                for (MultiSourceAd ad : adverts) {
                    if (ad != null) {
                        ad.release();
                        ad.onResume(ContextManager.getInstance().getGameActivity());
                    }
                }
            }
        }
    }

    @Override
    public void notifyCancel(String adId) {
        // Same handling as notifyFailure, except that without an ID the step-7 group (IDs 200–269)
        // is reset.
        if (StringUtil.isNotEmptyString(adId)) {
            MultiSourceAd ad = getResponseEntry(adId);
            if (ad != null) {
                ad.release();
                ad.onResume(ContextManager.getInstance().getGameActivity());
            }
        } else {
            Collection<MultiSourceAd> adverts = getAdverts(7);
            if (adverts != null && adverts.size() > 0) {
                for (MultiSourceAd ad : adverts) {
                    if (ad != null) {
                        ad.release();
                        ad.onResume(ContextManager.getInstance().getGameActivity());
                    }
                }
            }
        }
    }

    private AdvertManager() {
    }

    @Override
    public void notifySuccess(String adId) {
        if (StringUtil.isNotEmptyString(adId)) {
            MultiSourceAd ad = getResponseEntry(adId);
            // Only native ads react to success, by redrawing their view; other types and unknown
            // IDs are ignored.
            if (ad != null && ad instanceof NativeAd) {
                ((NativeAd) ad).refreshView();
            }
        }
    }

    @Override
    public void onActivityReady(Activity activity) {
        // Stored for handleResponse, which hands it to bidding and preloading; if no activity has
        // arrived yet, they receive null.
        this.currentActivity = activity;
        SdkLifecycle proxy = AdProxyProvider.getInstance().createCustomInitProxy();
        if (proxy != null) {
            proxy.onContextCreated(activity);
        }
    }

    @Override
    public MultiSourceAd getResponseEntry(String adId) {
        // Unknown IDs give null. A known ID also gives null when createAdvert could not build an
        // ad for it.
        if (advertsById != null && advertsById.containsKey(adId)) {
            return advertsById.get(adId);
        }
        return null;
    }

    private Collection<MultiSourceAd> getAdverts(int stepId) {
        // Step 1 maps to the 104/126 group, step 7 to IDs 200–269 and step 8 to IDs 270–299; any
        // other step returns null, which callers check for.
        if (stepId == 1) {
            return mainAdverts.values();
        } else if (stepId == 7) {
            return adverts200To269.values();
        } else if (stepId == 8) {
            return adverts270To299.values();
        } else {
            return null;
        }
    }

    /**
     * 初始化广告
     */
    @Override
    public void handleResponse(SDKResponseEntry response) {
        // Stored before registerAdverts runs, because createAdvert passes globalConfig into each
        // ad it builds.
        globalConfig = response.getGlobalConfig();
        registerAdverts(response.getGlobalAdvertList());
        BiddingController.getInstance().initPlatforms(currentActivity, response.getBidPlatformList());
        AdPreLoader.getInstance().init(currentActivity, response.getPreLoadEntryList());
        // The entry with ID "99" is given to the preloader separately from the preload list. The
        // preload timers start only after both calls have configured it.
        AdPreLoader.getInstance().setAdvertEntry(currentActivity, response.getAdvertEntry("99"));
        AdPreLoader.getInstance().startPreloadTimers();
        LimitManager.getInstance().initAdLimited(response);
    }

    @Override
    public void init(Context context) {
        SdkLifecycle proxy = AdProxyProvider.getInstance().createCustomInitProxy();
        if (proxy != null) {
            proxy.onBaseContextAttached(context);
        }
    }


    @Override
    public String getVersion() {
        return "1.0.0";
    }

    /**
     * adId is looked up as an advert ID. The work runs on the UI thread and is skipped when the
     * game activity is null or finishing. isPreShow also attaches the ad.
     */
    @Override
    public void setOption(String adId, boolean isPreShow) {
        if (StringUtil.isNotEmptyString(adId)) {
            MultiSourceAd ad = getResponseEntry(adId);
            if (ad != null) {
                Activity gameActivity = ContextManager.getInstance().getGameActivity();
                if (gameActivity != null && !gameActivity.isFinishing()) {
                    // The ad and game activity are captured by the Runnable; resume and optional
                    // attach then run on the UI thread.
                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ad.onResume(gameActivity);
                            if (isPreShow) {
                                ad.attach(gameActivity);
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * 保存advert实例
     */
    private void registerAdverts(ArrayList<AdvertEntry> advertList) {
        if (advertList != null && advertList.size() > 0) {
            for (AdvertEntry advertEntry : advertList) {
                MultiSourceAd advert = createAdvert(advertEntry);
                // The entry is stored even when createAdvert returned null, so later lookups of
                // this ID give null.
                advertsById.put(advertEntry.getID(), advert);
                // IDs must be decimal integers. parseInt throws NumberFormatException on a value
                // such as "abc", which ends registration for this and every later entry.
                int id = Integer.parseInt(advertEntry.getID());
                // For example, "230" goes to the 200–269 map and "285" to the 270–299 map. "104"
                // is in neither range but is added to mainAdverts below.
                if (id >= 200 && id < 270) {
                    adverts200To269.put(advertEntry.getID(), advert);
                } else if (id >= 270 && id < 300) {
                    adverts270To299.put(advertEntry.getID(), advert);
                }


                if (advertEntry.getID().equalsIgnoreCase("104") || advertEntry.getID().equalsIgnoreCase("126")) {
                    mainAdverts.put(advertEntry.getID(), advert);
                }
            }
        }
    }

    /**
     * 创建advert实例
     */
    private MultiSourceAd createAdvert(AdvertEntry advertEntry) {
        if (appContext != null) {
            // Exposure style picks the class. Style 1 is a banner with guide strategy 0, style 7
            // is native with guide strategy 1, and styles 2 and 6 share ChannelAdvert. Unknown
            // styles fall through to null.
            switch (advertEntry.getExposureStyle()) {
                case 1:
                    return new BannerAd(appContext, advertEntry, globalConfig,
                            AdStrategyFactory.getInstance().getGuideStrategy(0));
                case 3:
                    return new InterstitialAdvert(appContext, advertEntry, globalConfig);
                case 4:
                    return new RewardVideoAdvert(appContext, advertEntry, globalConfig);
                case 2:
                case 6:
                    return new ChannelAdvert(appContext, advertEntry, globalConfig);
                case 8:
                    return new AdvertAdapter(appContext, advertEntry, globalConfig);
                case 7:
                    return new NativeAd(appContext, advertEntry, globalConfig, AdStrategyFactory.getInstance().getGuideStrategy(1));
                default:
                    break;

            }
        }
        return null;
    }

}
