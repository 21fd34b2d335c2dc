package com.android.sns.sdk.ab.limit;

import android.content.Context;

import com.android.sns.sdk.DateUtil;
import com.android.sns.sdk.SharedPrefsHelper;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.manager.ContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-advert daily show limits from the config's "adLimits" ({"advertId": maxShowsPerDay}).
 * The counts live in the "adlimit" preferences and start again on a new day.
 */
public class LimitManager {

    private static final String PREFS = "adlimit";
    private static final String KEY_DATE = "date";
    private static final LimitManager INSTANCE = new LimitManager();

    /**
     * Advert ID to maximum shows per day. Every public method is synchronized, so this map and the
     * stored counts change only under this object's lock.
     */
    private final Map<String, Integer> limits = new HashMap<>();

    private LimitManager() {
    }

    public static LimitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the limits with those of the response; null clears them.
     */
    public synchronized void initAdLimited(SDKResponseEntry response) {
        // Cleared first, so an advert that is absent from the new response loses its old limit.
        limits.clear();
        if (response != null) {
            limits.putAll(response.getAdLimits());
        }
    }

    /**
     * True when the advert has a positive limit and has been shown that many times today.
     */
    public synchronized boolean isOverLimit(String advertId) {
        Integer limit = advertId == null ? null : limits.get(advertId);
        Context context = ContextManager.getInstance().getApplicationContext();
        // A missing, zero or negative limit counts as unlimited, and so does having no application
        // context yet.
        if (limit == null || limit <= 0 || context == null) {
            return false;
        }
        return todayCount(context, advertId) >= limit;
    }

    /**
     * Counts one show of a limited advert; adverts without a limit are not counted.
     */
    public synchronized void recordShow(String advertId) {
        Integer limit = advertId == null ? null : limits.get(advertId);
        Context context = ContextManager.getInstance().getApplicationContext();
        if (limit == null || limit <= 0 || context == null) {
            return;
        }
        // Example: limit 3 with 2 stored today stores 3, and isOverLimit then returns true. The
        // limit is not checked here, so the count can pass it.
        SharedPrefsHelper.putInt(context, PREFS, advertId, todayCount(context, advertId) + 1);
    }

    /**
     * The stored count for today; the stored counts are cleared first when the date changed.
     */
    private int todayCount(Context context, String advertId) {
        String today = DateUtil.getTodayDate();
        // The date lives in the same preferences as the counts. Clearing therefore wipes it too,
        // and it is written again straight after. On first use the stored date is absent, so the
        // file is cleared once.
        if (!today.equals(SharedPrefsHelper.getString2(context, PREFS, KEY_DATE, ""))) {
            SharedPrefsHelper.clearPrefs(context, PREFS);
            SharedPrefsHelper.putString(context, PREFS, KEY_DATE, today);
        }
        // 0 when the advert has not been shown today.
        return SharedPrefsHelper.getInt2(context, PREFS, advertId, 0);
    }
}
