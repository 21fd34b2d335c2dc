/*
 * Picks the first item in a strategy's list whose stored launch count is below its limit, appends
 * signed app and device parameters to its link, and opens it with a VIEW intent. The
 * StrategyCondition subclass of AdFrequencyController gates the flow: requestStrategy configures
 * it, start hands over the item list and starts its timer, and its callback is the shared
 * LaunchCallback. LaunchCallback.setResultListener makes a new trackCode, calls pickUrl, stores
 * the raised count and launches; with no usable link it passes the strategy ID to the result
 * listener. pickUrl and appendParams set sessionTag, which buildTrackKey puts at the front of each
 * reported event key.
 */
package com.android.sns.sdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.sns.sdk.ab.entry.APCEntry;
import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.StrategyEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.base.util.TimerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Opens the first usable deep link from a strategy's item list. Per-link counts are kept in
 * preferences under PREFS_NAME, and each outcome is reported as a custom event.
 */
public class QuickAppLauncher {

    private final String ENTRY_POINT = "LinkInBack";
    private final String EVENT_NAME = "sdk_fun_sdk2quick";
    /**
     * An item whose apn equals this value has its link opened as is, with no query parsing and no
     * signed parameters.
     */
    private final int SKIP_REVISE = 113;
    /**
     * Package and activity class pairs; for links starting with "hap", launch sets one of them as
     * the explicit target, chosen by feature checks.
     */
    private final String[] hapDispatcher = {"com.nearme.instant.platform", "com.nearme.instant.platform.dispatch.activity.HapDispatcherActivity"};
    private final String[] vivoDispatcher = {"com.vivo.hybrid", "com.vivo.hybrid.main.DispatcherActivity"};
    private final String[] miuiDispatcher = {"com.miui.hybrid", "com.miui.hybrid.VendorDispatcherActivity"};
    private static final String PREFS_NAME = "dpquick";
    /**
     * Set by start; pickUrl removes unusable items from its head, so after a pick the head item is
     * the one whose link was chosen.
     */
    private LinkedList<StrategyEntry.StrategyItemEntry> itemList;
    private StrategyEntry strategy;
    private AdFrequencyController strategyCondition;
    private FinishListener finishListener;
    /**
     * Holds the count stored for the head item's link as loaded by pickUrl, then is raised by one
     * before being written back.
     */
    private int launchCount = 0;
    private AsyncInitializer requestCallback = new LaunchCallback();
    /**
     * md5Half of the current time plus the SDK version, made anew on each launch attempt; sent as
     * trackcode and placed in every event key.
     */
    private String trackCode;
    /**
     * Reset to "0_0" by pickUrl and replaced by the link's q parameter when appendParams parses a
     * query.
     */
    private String sessionTag = "0_0";

    public QuickAppLauncher() {
        strategyCondition = new StrategyCondition();
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * False while no strategy is set; otherwise true as long as the controller reports that the
     * strategy's ID is not over its limit.
     */
    public boolean isWithinLimit() {
        if (strategy != null) {
            return strategyCondition != null && !strategyCondition.isOverLimit(strategy.getStrategyID());
        }
        return false;
    }

    /**
     * The strategy is stored even when null or disabled; the return value only tells whether it is
     * enabled.
     */
    public boolean setStrategy(StrategyEntry strategy) {
        this.strategy = strategy;
        return strategy != null && strategy.isStrategyEnable();
    }

    /**
     * Ignores a null or disabled strategy. The interval is given in seconds and turned into
     * milliseconds, e.g. 30 becomes 30000, before the controller's timer starts for the strategy
     * ID.
     */
    public void start(StrategyEntry strategy) {
        if (strategy != null && strategy.isStrategyEnable()) {
            itemList = strategy.getItemList();
            long interval = strategy.getStrategyInterval() * 1000;
            strategyCondition.startTimerFor(interval, strategy.getStrategyID());
        }
    }

    public void stop() {
        if (strategyCondition != null) {
            strategyCondition.stopTimer();
        }
    }

    /**
     * Configures the controller only while it reports itself uninitialized, so a strategy passed
     * after that point is not applied here.
     */
    public void requestStrategy(StrategyEntry strategy) {
        if (!strategyCondition.isInitialized()) {
            strategyCondition.configure(null, null, strategy, null, PREFS_NAME);
        }
    }

    public void clearFinishListener() {
        this.finishListener = null;
    }

    public interface FinishListener {
        void onFinish();
    }

    /**
     * Frequency rules for this launcher: enabled only for an enabled strategy with a non-empty
     * item list, a limit of 1, the strategy's own interval, and the shared LaunchCallback as
     * callback.
     */
    public class StrategyCondition extends AdFrequencyController {
        private StrategyCondition() {
        }

        @Override
        public boolean checkEnable(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry apc) {
            return strategy != null && strategy.isStrategyEnable() && strategy.getItemList() != null && strategy.getItemList().size() > 0;
        }

        @Override
        public int resolveLimit(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry apc) {
            return 1;
        }

        @Override
        public int resolveInterval(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry apc) {
            // A null strategy yields an interval of 0.
            if (strategy != null) {
                return strategy.getStrategyInterval();
            }
            return 0;
        }

        @Override
        public AsyncInitializer createCallback() {
            return requestCallback;
        }

        @Override
        public void onReset() {
            // The stored per-link counts are cleared only when the timer utility flags a new day,
            // so item limits count launches until that flag is set.
            if (TimerUtil.isNewDay) {
                SharedPrefsHelper.clearPrefs(SnsApplication.getInstance().getAppContext(), PREFS_NAME);
            }
        }
    }

    public class LaunchCallback implements AsyncInitializer {

        private LaunchCallback() {
        }

        @Override
        public void onInit() {
            // clearFinishListener makes this a no-op.
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }

        @Override
        public void setResultListener(ResultListener resultListener) {
            long ts = System.currentTimeMillis();
            // trackCode must be set before pickUrl, because buildSignedUrl sends it and
            // buildTrackKey uses it.
            trackCode = CryptoUtil.md5Half(ts + SdkConstants.VERSION);
            String url = pickUrl(itemList);
            if (StringUtil.isNotEmptyString(url)) {
                // pickUrl left launchCount at the value stored for the head item, so a stored 2 is
                // written back as 3.
                launchCount++;
                // Key is the part before '?' plus the strategy ID, or the whole URL if it has no
                // '?'. pickUrl reads with the same formula, from the item's own link.
                String link = itemList.getFirst().getItemInfo();
                String key = CryptoUtil.md5Half(link.contains("?") ? (link.substring(0, link.indexOf("?")) + strategy.getStrategyID()) : link);
                SharedPrefsHelper.putInt(SnsApplication.getInstance().getAppContext(), PREFS_NAME, key, launchCount);
                launch(url);
            } else {
                // No item qualified, so nothing is launched and the strategy ID goes to the result
                // listener.
                resultListener.onResult(strategy.getStrategyID());
            }
        }
    }

    /**
     * Builds a new-task VIEW intent for the link. For "hap" links the first feature check that
     * passes picks the explicit dispatcher, and if none passes the intent stays implicit.
     */
    private void launch(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (url.startsWith("hap")) {
            if (AppInfo.isFeatureEnabled(SnsApplication.getInstance().getAppContext(), "9489")) {
                intent.setClassName(miuiDispatcher[0], miuiDispatcher[1]);
            } else if (AppInfo.isFeatureEnabled(SnsApplication.getInstance().getAppContext(), "9600")) {
                intent.setClassName(vivoDispatcher[0], vivoDispatcher[1]);
            } else if (AppInfo.isFeatureEnabled(SnsApplication.getInstance().getAppContext(), "9606")) {
                intent.setClassName(hapDispatcher[0], hapDispatcher[1]);
            }
        }
        // The resolve result only decides which events are reported; a launch is attempted in both
        // branches.
        List<ResolveInfo> list = SnsApplication.getInstance().getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            // An activity resolved: report a _dp_ event with flag 1, then start it from the active
            // activity.
            String trackKey = buildTrackKey(strategy, "_dp_", "1", url);
            ProgressReport.reportCustomEvent(SnsApplication.getInstance().getAppContext(), EVENT_NAME, trackKey);
            ContextManager.getInstance().getActiveActivity().startActivity(intent);
        } else {
            // Nothing resolved: report _eq_ and _dp_ events with flag 0, then still try the start,
            // reporting a thrown exception as _ex_ instead of passing it on.
            String eqKey = buildTrackKey(strategy, "_eq_", "0", url);
            ProgressReport.reportCustomEvent(SnsApplication.getInstance().getAppContext(), EVENT_NAME, eqKey);
            try {
                String dpKey = buildTrackKey(strategy, "_dp_", "0", url);
                ProgressReport.reportCustomEvent(SnsApplication.getInstance().getAppContext(), EVENT_NAME, dpKey);
                ContextManager.getInstance().getActiveActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                String exKey = buildTrackKey(strategy, "_ex_", "0", url);
                ProgressReport.reportCustomEvent(SnsApplication.getInstance().getAppContext(), EVENT_NAME, exKey);
            }
        }
    }

    /**
     * Works recursively from the head: an item is used when its link is non-empty and the count
     * stored under its key is below its limit, e.g. limit 3 with 2 stored passes. Otherwise the
     * head item is removed and the search goes on; a null or empty list gives null. Each skipped
     * item adds one level of recursion.
     */
    private String pickUrl(LinkedList<StrategyEntry.StrategyItemEntry> itemList) {
        sessionTag = "0_0";
        if (itemList != null && itemList.size() > 0) {
            StrategyEntry.StrategyItemEntry item = itemList.getFirst();
            if (item != null && StringUtil.isNotEmptyString(item.getItemInfo())) {
                String url = item.getItemInfo();

                String key = CryptoUtil.md5Half(url.contains("?") ? (url.substring(0, url.indexOf("?")) + strategy.getStrategyID()) : url);
                launchCount = SharedPrefsHelper.getInt2(SnsApplication.getInstance().getAppContext(), PREFS_NAME, key, 0);
                if (launchCount < item.getItemLimit()) {
                    return appendParams(item.getItemApn(), url);
                }
            }
            // The head item is unusable or used up; try the next one
            itemList.removeFirst();
            return pickUrl(itemList);
        }
        return null;
    }

    /**
     * An apn equal to SKIP_REVISE returns the link unchanged. Otherwise a link with a query is
     * parsed for q and revise, '&' or '?' is added as the separator, and the signed parameters are
     * appended; an empty link gives null.
     */
    private String appendParams(int itemApn, String url) {
        String separator;
        String revise = null;
        if (itemApn == SKIP_REVISE) {
            return url;
        } else {
            sessionTag = "0_0";
            if (StringUtil.isNotEmptyString(url)) {
                if (url.contains("?")) {
                    Map<String, String> paramsMap = parseParams(url, "&");
                    if (paramsMap != null) {
                        // sessionTag becomes null when the parsed query has no q parameter.
                        sessionTag = paramsMap.get("q");
                        revise = paramsMap.get("revise");
                        if (StringUtil.isNotEmptyString(revise)) {
                            // revise is the link rebuilt from the parsed pairs, e.g. "x?a=1&b=2=3"
                            // becomes "x?a=1&b=23".
                            url = revise;
                        }
                    }
                    separator = "&";
                } else {
                    separator = "?";
                }
                url += separator;
                return buildSignedUrl(url);
            } else {
                return null;
            }
        }
    }

    /**
     * Sorted pairs plus "key=sdk2quick" are hashed. The appended text is
     * "avid=A&...&ve=V&sc=<hash>", and values are not URL-encoded.
     */
    private String buildSignedUrl(String url) {
        Map<String, String> param = new HashMap<>();
        param.put("avid", AppInfo.getMetaData(SnsApplication.getInstance().getAppContext(), "appID"));
        param.put("cid", AppInfo.getMetaData(SnsApplication.getInstance().getAppContext(), "companyID"));
        param.put("oaid", DeviceIdManager.getDeviceId(SnsApplication.getInstance().getAppContext()));
        param.put("uuid", DeviceIdManager.getUuid(SnsApplication.getInstance().getAppContext()));
        param.put("ve", AppInfo.getVersionName(SnsApplication.getInstance().getAppContext()));
        if (strategy != null) {
            param.put("close", "2002".equals(strategy.getStrategyID()) ? "1" : "0");
        } else {
            param.put("close", "0");
        }
        param.put("trackcode", trackCode);
        param.put("ts", System.currentTimeMillis() + "");
        // Sorting fixes the hash source order as avid, cid, close, oaid, trackcode, ts, uuid, ve.
        List<String> paramList = Arrays.asList(param.keySet().toArray(new String[0]));
        Collections.sort(paramList);
        StringBuilder sb = new StringBuilder();
        for (String key : paramList) {
            sb.append(key).append("=").append(param.get(key)).append("&");
        }
        sb.append("key=").append("sdk2quick");
        String signSource = sb.toString();
        // The signature covers the sorted params plus the key; the key itself is not sent
        String sign = CryptoUtil.md5(signSource);
        // Cutting after the last '&' drops "key=sdk2quick" but keeps that '&', so "sc=" follows it
        // directly.
        int idx = signSource.lastIndexOf("&");
        String query = signSource.substring(0, idx + 1);
        return url + query + "sc=" + sign;
    }

    /**
     * Rebuilds the link as the text up to and including the last '?', then the key=value pairs in
     * parse order joined by '&', with the trailing '&' trimmed. A null or empty map returns the
     * link unchanged.
     */
    private String joinParams(String url, LinkedHashMap<String, String> map) {
        int pos = url.lastIndexOf("?");
        String head = url.substring(0, pos + 1);
        if (map != null && map.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            StringBuilder sb = new StringBuilder(head);
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                sb.append(next.getKey()).append("=").append(next.getValue()).append("&");
            }
            url = sb.substring(0, sb.length() - 1);
        }
        return url;
    }

    private LinkedHashMap<String, String> parseParams(String url, String separator) {
        if (url != null && url.length() > 0 && url.contains("?")) {
            // '@' is treated as a separator like '&'. A query without the separator, such as a single
            // parameter, yields null.
            String query = url.substring(url.lastIndexOf("?") + 1).replace("@", "&");
            if (query != null && query.contains(separator)) {
                String[] keyValues = query.split(separator);
                if (keyValues != null && keyValues.length > 0) {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    boolean hasExtraEquals = false;
                    // Pieces without '=' are skipped. "k=" splits into just "k", giving an empty
                    // value. "b=2=3" keeps key b and joins the rest without '=' into "23", which
                    // marks that a revise link is needed.
                    for (int i = 0; i < keyValues.length; i++) {
                        String splitStr = keyValues[i];
                        if (splitStr.contains("=")) {
                            String[] strSplit = splitStr.split("=");
                            if (strSplit != null && strSplit.length > 0) {
                                String key = strSplit[0];
                                String value = strSplit.length == 2 ? strSplit[1] : "";
                                if (strSplit.length > 2) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int d = 1; d < strSplit.length; d++) {
                                        sb.append(strSplit[d]);
                                    }
                                    value = sb.toString();
                                    hasExtraEquals = true;
                                }
                                map.put(key, value);
                            }
                        }
                    }
                    if (hasExtraEquals) {
                        // revise is added after the rebuild, so it is not itself part of the
                        // rebuilt link.
                        map.put("revise", joinParams(url, map));
                    }
                    return map;
                }
            }
        }
        return null;
    }

    /**
     * The key is sessionTag, '_', the strategy ID, tag, trackCode, '_', flag, '_', then the query
     * with '&' and '_' turned into '@' and '=' into ':'. For example, tag _dp_, flag 1 and query
     * a=1&b=2 end in "_1_a:1@b:2". A link with no '?' is used whole, because indexOf gives -1.
     */
    private String buildTrackKey(StrategyEntry strategy, String tag, String flag, String url) {
        String strategyID = strategy != null ? strategy.getStrategyID() : "";
        String params = StringUtil.isNotEmptyString(url) ? url.substring(url.indexOf("?") + 1).replace("&", "@").replace("_", "@").replace("=", ":") : "";
        return sessionTag + "_" + strategyID + tag + trackCode + "_" + flag + "_" + params;
    }
}
