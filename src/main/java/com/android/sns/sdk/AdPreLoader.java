/*
 * Keeps one shared cache of preloaded ad adapters and refills it on timers. init sorts the
 * channels of the "97" and "98" preload entries into normal, video and native channel maps.
 * startPreloadTimers then keeps asking AdProxyProvider for adapters for channels whose slot is
 * empty. Each adapter carries an AdapterCallback: a loaded adapter goes into a per-newAp slot of
 * the normal or video adapter map, into the price-sorted cacheQueue, or into pendingAdapter, and a
 * failed one may be excluded in preferences. Callers check with isPreloaded and take adapters with
 * pollAdapter or takePendingAdapter, which both try to start a replacement request.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.util.ArrayMap;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.ab.entry.PreLoadEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.plugs.ad.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AdPreLoader {
    private final String TAG = "SnsAdPreLoader";
    /**
     * ID of the preload entry whose channels fill normalChannelMap and normalAdapterMap; it also
     * selects the isNormal path when a timer task runs.
     */
    private final String NORMAL_PLACEMENT_ID = "97";
    /**
     * ID of the preload entry whose listed channels go to videoChannelMap and videoAdapterMap.
     */
    private final String VIDEO_PLACEMENT_ID = "98";
    /**
     * Accepted only as the AdvertEntry ID, and as the placement ID that sends a loaded adapter to
     * pendingAdapter instead of any map or queue.
     */
    private final String NATIVE_PLACEMENT_ID = "99";
    private Activity activity;
    private PreLoadEntry normalPreLoadEntry;
    /**
     * Holds at most one loaded adapter for the advert channel; a later load replaces it, and
     * takePendingAdapter clears it.
     */
    private BaseAdAdapter pendingAdapter = null;

    private AdvertEntry advertEntry = null;
    /**
     * Keyed by newAp as a string. A null value means the channel is registered but has no loaded
     * adapter, and only that state lets preloadChannel request one. A non-null value is ready to
     * hand out.
     */
    private final ArrayMap<String, BaseAdAdapter> normalAdapterMap = new ArrayMap<>();
    private final ArrayMap<String, BaseAdAdapter> videoAdapterMap = new ArrayMap<>();
    /**
     * Loaded adapters whose use form is 106–109 or 111, kept sorted by priceComparator.
     * MAX_CACHE_SIZE is checked before a request starts, not when an adapter is added.
     */
    private final LinkedList<BaseAdAdapter> cacheQueue = new LinkedList<>();
    private final ArrayMap<String, ChannelEntry> normalChannelMap = new ArrayMap<>();
    private final ArrayMap<String, ChannelEntry> nativeChannelMap = new ArrayMap<>();
    private final ArrayMap<String, ChannelEntry> videoChannelMap = new ArrayMap<>();
    private final Timer timer = new Timer();
    private final int MAX_CACHE_SIZE = 20;
    private int counter = 0;
    private PreLoadEntry videoPreLoadEntry;
    /**
     * Ascending by status, which onAdapterLoaded sets to the bid price, so pollFirst returns the
     * lowest status.
     */
    private Comparator<BaseAdAdapter> priceComparator = new AdapterComparator(AdapterComparator.PRICE_SORT);
    private Comparator<BaseAdAdapter> rankComparator = new AdapterComparator(AdapterComparator.RANK_SORT, true);

    private AdPreLoader() {
    }

    private void preloadVideoEntry(PreLoadEntry preLoadEntry) {
        registerChannels(preLoadEntry, VIDEO_PLACEMENT_ID);
    }

    private void sortCacheQueue() {
        if (cacheQueue != null && cacheQueue.size() > 0) {
            Collections.sort(cacheQueue, priceComparator);
        }
    }

    /**
     * Only the first channel of the advert entry is requested. advertEntry must already be set
     * through setAdvertEntry.
     */
    private void preloadAdvertChannel() {
        LinkedList<ChannelEntry> channelEntries = advertEntry.getChannelList();
        if (channelEntries != null && channelEntries.size() > 0) {
            PreloadTask task = createPreloadTask(channelEntries.get(0));
            if (task != null) {
                task.submitWorkTask();
            }
        }
    }

    public static class SingletonHolder {
        private static volatile AdPreLoader INSTANCE = new AdPreLoader();

        private SingletonHolder() {
        }

        public static AdPreLoader getInstance() {
            return INSTANCE;
        }
    }

    public static AdPreLoader getInstance() {
        return AdPreLoader.SingletonHolder.getInstance();
    }

    /**
     * Needs init and setAdvertEntry to have run first, because null entries schedule nothing. Each
     * call adds a further set of repeating tasks to the same Timer, and each task starts at once
     * (the advert task after 5 s).
     */
    public void startPreloadTimers() {

        if (normalPreLoadEntry != null && normalPreLoadEntry.isPreLoadEnable()) {
            scheduleTask(new TimerTask() {
                @Override
                public void run() {
                    preloadAllChannels(normalAdapterMap, normalChannelMap, NORMAL_PLACEMENT_ID);
                }
            }, 0, this.normalPreLoadEntry.getRepeatInterval() != 0 ? this.normalPreLoadEntry.getRepeatInterval() : 60);
            scheduleTask(new TimerTask() {
                @Override
                public void run() {
                    // Native channel keys never appear in normalAdapterMap, so preloadAllChannels
                    // sends each of them to preloadChannel(key, true), which then takes its native
                    // branch.
                    preloadAllChannels(normalAdapterMap, nativeChannelMap, NORMAL_PLACEMENT_ID);
                }
            }, 0, this.normalPreLoadEntry.getRepeatInterval() != 0 ? this.normalPreLoadEntry.getRepeatInterval() : 30);
        }

        if (videoPreLoadEntry != null && videoPreLoadEntry.isPreLoadEnable()) {
            scheduleTask(new TimerTask() {
                @Override
                public void run() {
                    preloadAllChannels(videoAdapterMap, videoChannelMap, VIDEO_PLACEMENT_ID);
                }
            }, 0, this.videoPreLoadEntry.getRepeatInterval() != 0 ? this.videoPreLoadEntry.getRepeatInterval() : 30);
        }
        // pendingAdapter is checked only when the task is scheduled. Later ticks still request the
        // advert channel, and a new load overwrites pendingAdapter.
        if (advertEntry != null && pendingAdapter == null) {
            scheduleTask(new TimerTask() {
                @Override
                public void run() {
                    preloadAdvertChannel();
                }
            }, 5, advertEntry.getRequestInterval());
        }
    }

    /**
     * Hands out the advert adapter once and then asks for a replacement at once, so a second call
     * before that load finishes returns null.
     */
    public BaseAdAdapter takePendingAdapter() {
        BaseAdAdapter adapter = pendingAdapter;
        if (adapter != null) {
            pendingAdapter = null;
            preloadAdvertChannel();
            return adapter;
        }
        return null;
    }

    /**
     * Entries with other IDs are ignored. A list with two "97" entries keeps the last one but
     * registers the channels of both.
     */
    public void init(Activity activity, ArrayList<PreLoadEntry> entryList) {
        this.activity = activity;
        if (entryList != null && entryList.size() > 0) {
            for (PreLoadEntry preLoadEntry : entryList) {
                if (preLoadEntry.getID().equalsIgnoreCase(NORMAL_PLACEMENT_ID)) {
                    normalPreLoadEntry = preLoadEntry;
                    preloadNormalEntry(normalPreLoadEntry);
                }
                if (preLoadEntry.getID().equalsIgnoreCase(VIDEO_PLACEMENT_ID)) {
                    videoPreLoadEntry = preLoadEntry;
                    preloadVideoEntry(videoPreLoadEntry);
                }
            }
        }
    }

    /**
     * The "icp" preference set is keyed by the channel's getChannelNewAp value. It holds posIDs
     * that onAdapterLoadFailed recorded after CUSTOM_ID_NOT_MATCH, and those stay excluded from loading
     * across restarts.
     */
    private boolean needPreload(ChannelEntry entry) {

        // A null entry returns false, which makes createPreloadTask return null.
        if (entry != null) {
            String key = entry.getChannelPosID();
            Set<String> set = SharedPrefsHelper.getStringSet2(activity.getApplicationContext(), "icp", entry.getChannelNewAp() + "");
            return set == null || !set.contains(key);
        }
        return false;
    }

    /**
     * Routing is checked in order: placement "99" wins first, then the use form picks a keyed slot
     * or the queue. Use forms not listed are dropped without being stored.
     */
    private void cacheAdapter(BaseAdAdapter adapter) {
        if (adapter != null && adapter.getChannelEntry() != null) {
            ChannelEntry channelEntry = adapter.getChannelEntry();
            if (NATIVE_PLACEMENT_ID.equalsIgnoreCase(channelEntry.getSNSPlacementID())) {
                pendingAdapter = adapter;
                return;
            }
            switch (channelEntry.getChannelUseForm()) {
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 110:
                case 112:
                case 113:
                case 114:
                    if (NORMAL_PLACEMENT_ID.equalsIgnoreCase(adapter.getChannelEntry().getSNSPlacementID())) {
                        // Keyed by newAp, so a new load for the same channel replaces the adapter
                        // already in the slot.
                        normalAdapterMap.put(adapter.getChannelEntry().getChannelNewAp() + "", adapter);
                    }
                    if (VIDEO_PLACEMENT_ID.equalsIgnoreCase(adapter.getChannelEntry().getSNSPlacementID())) {
                        videoAdapterMap.put(adapter.getChannelEntry().getChannelNewAp() + "", adapter);
                    }
                    break;
                case 106:
                case 107:
                case 108:
                case 109:
                case 111:
                    addCacheAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Entries whose ID is not "99" are ignored and leave any earlier advertEntry in place.
     */
    public void setAdvertEntry(Activity activity, AdvertEntry entry) {
        if (entry != null && entry.getID().equals(NATIVE_PLACEMENT_ID)) {
            advertEntry = entry;
        }

    }

    private void preloadNormalEntry(PreLoadEntry preLoadEntry) {
        registerChannels(preLoadEntry, NORMAL_PLACEMENT_ID);
    }

    /**
     * Any placement other than "97" uses the video maps. newAp values not in the case list go to
     * nativeChannelMap for either placement.
     */
    private void registerChannels(PreLoadEntry preLoadEntry, String placementID) {
        ArrayMap<String, ChannelEntry> targetChannelMap;
        ArrayMap<String, BaseAdAdapter> targetAdapterMap;

        if (placementID.equalsIgnoreCase(NORMAL_PLACEMENT_ID)) {
            targetChannelMap = normalChannelMap;
            targetAdapterMap = normalAdapterMap;
        } else {
            targetChannelMap = videoChannelMap;
            targetAdapterMap = videoAdapterMap;
        }

        if (preLoadEntry != null && preLoadEntry.getChannelList() != null && preLoadEntry.getChannelList().size() > 0) {
            for (ChannelEntry channelEntry : preLoadEntry.getChannelList()) {
                String key = channelEntry.getChannelNewAp() + "";
                // channel type 104 is never preloaded
                if (channelEntry.getChannelNewAp() == 104) {
                    continue;
                }
                switch (channelEntry.getChannelNewAp()) {
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 110:
                    case 112:
                    case 113:
                    case 114:
                        // The null placeholder marks the slot as registered but empty, the state
                        // preloadChannel's normal branch needs before it requests an adapter.
                        targetAdapterMap.put(key, null);
                        targetChannelMap.put(key, channelEntry);
                        break;
                    default:
                        nativeChannelMap.put(key, channelEntry);
                }

            }
        }
    }

    /**
     * placementID only chooses isNormal. A channel is skipped only when its slot holds an adapter;
     * a missing key or a null slot both lead to a request.
     */
    private void preloadAllChannels(ArrayMap<String, BaseAdAdapter> targetAdapterMap, ArrayMap<String, ChannelEntry> targetChannelMap, String placementID) {
        if (targetChannelMap != null && targetChannelMap.size() > 0) {
            for (ChannelEntry channelEntry : targetChannelMap.values()) {
                String key = channelEntry.getChannelNewAp() + "";
                if (targetAdapterMap.containsKey(key)) {
                    if (targetAdapterMap.get(key) != null) {
                        continue;
                    } else {
                        preloadChannel(key, placementID.equalsIgnoreCase(NORMAL_PLACEMENT_ID));
                    }

                } else {
                    preloadChannel(key, placementID.equalsIgnoreCase(NORMAL_PLACEMENT_ID));
                }
            }
        }
    }

    /**
     * Seconds become milliseconds: a delay of 5 and a period of 30 give 5000 ms and 30000 ms. A
     * period of 0 or less schedules nothing.
     */
    private void scheduleTask(TimerTask task, int delay, int period) {
        if (timer != null && period > 0) {
            timer.schedule(task, delay * 1000, period * 1000);
        }
    }

    /**
     * Normal keys need an empty registered slot. Keys not in normalChannelMap are looked up in
     * nativeChannelMap and need fewer than 20 queued adapters. Video keys are requested whenever
     * registered, so the caller must check the slot.
     */
    public void preloadChannel(String newAp, boolean isNormal) {
        ChannelEntry channelEntry;
        if (isNormal) {
            if (normalChannelMap != null && normalChannelMap.containsKey(newAp)) {
                channelEntry = normalChannelMap.get(newAp);
                if (normalAdapterMap.containsKey(newAp) && normalAdapterMap.get(newAp) == null) {

                    PreloadTask task = createPreloadTask(channelEntry);
                    if (task != null) {
                        task.submitWorkTask();
                    }
                }
            } else {
                channelEntry = nativeChannelMap.get(newAp);
                if (cacheQueue != null && hasCacheRoom()) {
                    PreloadTask task = createPreloadTask(channelEntry);
                    if (task != null) {
                        task.submitWorkTask();
                    }
                }
            }
        } else {

            if (videoChannelMap != null && videoChannelMap.containsKey(newAp)) {
                channelEntry = videoChannelMap.get(newAp);
                PreloadTask task = createPreloadTask(channelEntry);
                if (task != null) {
                    task.submitWorkTask();
                }

            }
        }
    }

    /**
     * The callback is attached before the task is returned, so every result reaches cacheAdapter
     * or the failure handler. Null is returned for a null or excluded channel or when no proxy is
     * created.
     */
    private PreloadTask createPreloadTask(ChannelEntry channelEntry) {
        if (channelEntry != null && needPreload(channelEntry)) {
            final BaseAdAdapter adapter = AdProxyProvider.getInstance().createAdProxy(activity, channelEntry);
            if (adapter != null) {
                adapter.setLoadCallback(new AdapterCallback(adapter));
                return new PreloadTask(adapter);
            }
        }
        return null;
    }

    /**
     * Also replaces the stored activity as a side effect. A key that is not a number parses as 0
     * and returns false. "107" with two queued adapters returns true. "101" with isCRenderNative
     * returns false even if its normal slot is filled.
     */
    public boolean isPreloaded(Activity activity, String key, boolean isNormal, boolean isCRenderNative) {
        this.activity = activity;
        if (!StringUtil.isNotEmptyString(key)) {
            return false;
        }
        if (isCRenderNative) {
            int newAp = 0;
            try {
                newAp = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            switch (newAp) {
                case 106:
                case 107:
                case 108:
                case 109:
                case 111:
                    return cacheQueue.size() > 0;
            }
        } else {
            if (isNormal) {

                if (normalAdapterMap.containsKey(key)) {
                    return normalAdapterMap.get(key) != null;
                }

            } else {
                return videoAdapterMap.containsKey(key) && videoAdapterMap.get(key) != null;
            }
            return false;
        }
        return false;
    }

    /**
     * The replacement request reuses the same key and isNormal. The metric joins key, source,
     * formType and posID with underscores, for example "101_s_1_p1".
     */
    public BaseAdAdapter pollAdapter(String source, String key, boolean isNormal, boolean isCRenderNative, String formType) {
        BaseAdAdapter adapter = takeCachedAdapter(key, isNormal, isCRenderNative);
        if (adapter != null) {
            preloadChannel(key, isNormal);
            String metric = key + "_" + source + "_" + formType + "_" + adapter.getChannelEntry().getChannelPosID();
            ProgressReport.reportCustomEvent(activity.getApplicationContext(), "PCP", metric);
        }
        return adapter;
    }

    /**
     * If isCRenderNative is set but the queue is empty, the key is then looked up in the normal or
     * video map. Taking from a map resets the slot to null, and that makes it eligible for
     * preloading again.
     */
    private BaseAdAdapter takeCachedAdapter(String key, boolean isNormal, boolean isCRenderNative) {
        if (isCRenderNative) {

            if (cacheQueue != null && cacheQueue.size() > 0) {
                BaseAdAdapter baseAdAdapter = cacheQueue.pollFirst();
                // resetRewarded pairs with the markRewarded call made when the adapter entered the
                // queue.
                baseAdAdapter.resetRewarded();
                return baseAdAdapter;
            }

        }

        if (isNormal) {
            if (normalAdapterMap != null && normalAdapterMap.containsKey(key)) {

                BaseAdAdapter adapter = normalAdapterMap.get(key);
                normalAdapterMap.put(key, null);
                return adapter;
            }
        } else {
            if (videoAdapterMap != null && videoAdapterMap.size() > 0) {

                BaseAdAdapter adapter = videoAdapterMap.get(key);
                videoAdapterMap.put(key, null);
                return adapter;
            }
        }
        return null;
    }

    /**
     * Only PrioritizedAd adapters report a bid. The failure path passes null, so its events never
     * carry one.
     */
    private void reportAdEvent(BaseAdAdapter adapter, String adType, String posID, String placement, String key) {
        if (adapter != null && adapter instanceof PrioritizedAd) {
            int bid = ((PrioritizedAd) adapter).getBidPrice();
            ProgressReport.reportAdEventWithBid(activity, posID, placement, key, "0", adType, bid);
        } else {
            ProgressReport.reportAdEvent(activity, posID, placement, key, "0", adType);
        }
    }

    public boolean hasCacheRoom() {
        return cacheQueue.size() < MAX_CACHE_SIZE;
    }

    /**
     * Adds even when the queue is full and re-sorts the whole queue. With statuses 30, 10 and 20,
     * the order becomes 10, 20, 30.
     */
    public boolean addCacheAdapter(BaseAdAdapter adapter) {

        adapter.markRewarded();
        cacheQueue.addLast(adapter);
        sortCacheQueue();
        return true;
    }

    public class AdapterCallback implements AdapterLoadCallback {
        private final BaseAdAdapter adapter;

        private AdapterCallback(BaseAdAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Sets status to the adapter's bid price (0 if it is not a PrioritizedAd) before caching,
         * because the price sort orders the queue by status.
         */
        @Override
        public void onAdapterLoaded(BaseAdAdapter target, String channelId, String message) {
            // Adapters without a channel entry are ignored because the placement, key and routing
            // all come from that entry.
            if (target != null && target.getChannelEntry() != null) {
                String placement = target.getChannelEntry().getSNSPlacementID();
                String posID = target.getChannelEntry().getChannelPosID();
                String key = target.getChannelEntry().getChannelNewAp() + "";

                target.setStatus(target != null && target instanceof PrioritizedAd ? ((PrioritizedAd) target).getBidPrice() : 0);
                reportAdEvent(target, "23", posID, placement, key);
                cacheAdapter(target);
            }
        }

        @Override
        public void onAdapterLoadFailed(BaseAdAdapter target, ErrorCode error, String msg) {
            if (target != null && target.getChannelEntry() != null) {
                String placement = target.getChannelEntry().getSNSPlacementID();
                String posID = target.getChannelEntry().getChannelPosID();
                String key = target.getChannelEntry().getChannelNewAp() + "";
                reportAdEvent(null, "22", posID, placement, key);
                // Stores the posID in the "icp" set under this newAp, so needPreload rejects the
                // channel from then on.
                if (error.equals(ErrorCode.CUSTOM_ID_NOT_MATCH)) {
                    SharedPrefsHelper.addToStringSet(activity.getApplicationContext(), "icp", key, target.getChannelEntry().getChannelPosID());
                }
                if (StringUtil.isNotEmptyString(msg)) {
                    // The split uses a literal pipe. For "E1|timeout" on placement 97 with posID
                    // p1, the log is "E1|97|p1|timeout"; text without a pipe gives "E1|97|p1".
                    String[] strs = msg.split("[|]");
                    if (strs != null) {
                        String logMsg = "";
                        if (strs.length > 1) {
                            logMsg = String.format("%s|%s|%s|%s", strs[0], placement, posID, strs[1]);
                        } else {
                            logMsg = String.format("%s|%s|%s", strs[0], placement, posID);
                        }

                        ProgressReport.reportCustomEvent(activity, "ADSDK", logMsg);
                    }
                }
            }
        }
    }

    /**
     * run only gives the adapter the currently active activity, when there is one. submitWorkTask
     * hands the task to the SDKTaskManager work executor.
     */
    public class PreloadTask implements Runnable {
        private final BaseAdAdapter adapter;

        private PreloadTask(BaseAdAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void run() {
            Activity activity = ContextManager.getInstance().getActiveActivity();
            if (activity != null) {
                adapter.updateActivity(activity);
            }
        }

        private void submitWorkTask() {
            SDKTaskManager.getInstance().executeWorkTask(this);
        }
    }

    public class AdapterComparator implements Comparator<BaseAdAdapter> {
        private final int sortType;
        private final boolean descending;
        public static final int PRICE_SORT = 17;
        public static final int RANK_SORT = 18;

        /**
         * Defaults to ascending order.
         */
        private AdapterComparator(int sortType) {
            this(sortType, false);
        }

        private AdapterComparator(int sortType, boolean descending) {
            this.sortType = sortType;
            this.descending = descending;
        }

        @Override
        public int compare(BaseAdAdapter o1, BaseAdAdapter o2) {
            // For PRICE_SORT, result is true when o1 has the lower status. For RANK_SORT, it is
            // true when o1 was cached earlier. The descending flag inverts the sign. Equal
            // statuses (or cache times) compare as 0.
            if (sortType == PRICE_SORT && o1.getStatus() == o2.getStatus()
                    || sortType == RANK_SORT && o1.getCacheTime() == o2.getCacheTime()) {
                return 0;
            }
            boolean result = !(sortType == PRICE_SORT && o1.getStatus() >= o2.getStatus());
            if (sortType == RANK_SORT) {
                result = o1.getCacheTime() < o2.getCacheTime();
            }
            if (descending) {
                return result ? 1 : -1;
            } else {
                return result ? -1 : 1;
            }

        }
    }
}
