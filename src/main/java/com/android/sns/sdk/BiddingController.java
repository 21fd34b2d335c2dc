/*
 * Holds one bidding loader per platform and starts bidding rounds over them. initPlatforms must
 * run first: it replaces the platform map, builds a BiddingAdLoader for each entry and starts
 * loading it at once. startBidding then hands the current map to a new BiddingThread for every
 * round, and hasPlatforms tells whether that map is set and non-empty.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.BiddingPlatformEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BiddingController {

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, so every getInstance call returns the same
         * controller.
         */
        private static volatile BiddingController instance = new BiddingController();

        private InstanceHolder() {
        }

        public static BiddingController getInstance() {
            return instance;
        }
    }

    public static BiddingController getInstance() {
        return InstanceHolder.getInstance();
    }

    private Map<String, BiddingAdLoader> platformMap;
    private final String tag = "SnsBiddingCtrl";


    public boolean hasPlatforms() {
        return platformMap != null && platformMap.size() > 0;
    }

    private BiddingController() {
    }

    public void initPlatforms(Activity activity, ArrayList<BiddingPlatformEntry> entries) {
        platformMap = new HashMap<>();
        if (entries != null && entries.size() > 0) {
            String name;
            BiddingAdLoader loader;
            for (BiddingPlatformEntry item : entries) {
                name = item.getPlatformName();

                loader = new BiddingAdLoader(item);
                // Keyed by platform name; a repeated name replaces the earlier map entry, though
                // that earlier loader was already told to load.
                platformMap.put(name, loader);
                loader.load(activity);
            }
        }
    }

    public void startBidding(Activity activity, int timeout, BiddingCallback callback) {
        // Before initPlatforms has run, the map passed to the thread is null.
        BiddingThread thread = new BiddingThread(timeout, platformMap, activity, callback);
        thread.start();
    }


    public interface BiddingCallback {
        /**
         * 竞价结果
         *
         * @param biddingStatus {@code BiddingCodes}
         * @param winner
         */
        void onBidResult(int biddingStatus, SlotAdapter winner);

        /**
         * 所有平台均未竞价成功
         */
        void onAllFailed();
    }


    public static class BiddingCodes {
        /**
         * 竞价成功
         */
        public static final int STATUS_OK = 0;
        /**
         * 无平台竞价成功
         */
        public static final int STATUS_FAILED = 1;
        /**
         * 等待竞价结果
         */
        public static final int STATUS_PENDING = 2;
        /**
         * 竞价超时，判定竞价失败
         */
        public static final int STATUS_TIMEOUT = 3;
        /**
         * 竞价已取消
         */
        public static final int STATUS_CANCELLED = 111;

    }

}
