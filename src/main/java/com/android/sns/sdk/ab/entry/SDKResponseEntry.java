package com.android.sns.sdk.ab.entry;

import com.android.sns.sdk.base.net.BaseStringEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The root of the server's config response. Keys: "globalConfig", "globalAdvertList",
 * "bidPlatformList", "preLoadEntryList", "gameSetList", "strategyList", "apc", "adLimits".
 */
public class SDKResponseEntry extends BaseStringEntry {

    private ConfigEntry globalConfig;
    /**
     * parse only adds to these collections. A second parse appends to the entries from the first,
     * while globalConfig and apc are replaced.
     */
    private final ArrayList<AdvertEntry> globalAdvertList = new ArrayList<>();
    private final ArrayList<BiddingPlatformEntry> bidPlatformList = new ArrayList<>();
    private final ArrayList<PreLoadEntry> preLoadEntryList = new ArrayList<>();
    private final Map<String, GameSetEntry> gameSets = new HashMap<>();
    private final Map<String, StrategyEntry> strategies = new HashMap<>();
    private APCEntry apc;
    private final Map<String, Integer> adLimits = new HashMap<>();

    public SDKResponseEntry() {
    }

    /**
     * Fills the entry from the config JSON. Malformed JSON leaves it empty; missing parts stay
     * empty lists or null.
     */
    @Override
    public void parse(String message) {
        JSONObject root;
        try {
            // Any exception here returns before a single field has been touched.
            root = new JSONObject(message);
        } catch (Exception e) {
            return;
        }
        JSONObject config = root.optJSONObject("globalConfig");
        globalConfig = config != null ? new ConfigEntry(config) : null;
        JSONArray array = root.optJSONArray("globalAdvertList");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Items that are not objects are skipped and the index keeps moving, so later items
            // are still read.
            if (array.optJSONObject(i) != null) {
                globalAdvertList.add(new AdvertEntry(array.optJSONObject(i)));
            }
        }
        array = root.optJSONArray("bidPlatformList");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                bidPlatformList.add(new BiddingPlatformEntry(array.optJSONObject(i)));
            }
        }
        array = root.optJSONArray("preLoadEntryList");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                preLoadEntryList.add(new PreLoadEntry(array.optJSONObject(i)));
            }
        }
        array = root.optJSONArray("gameSetList");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                GameSetEntry entry = new GameSetEntry(array.optJSONObject(i));
                // Keyed by ID, so a repeated ID keeps the last entry. getAdvertEntry, by contrast,
                // returns the first advert with that ID.
                gameSets.put(entry.getID(), entry);
            }
        }
        array = root.optJSONArray("strategyList");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                StrategyEntry entry = new StrategyEntry(array.optJSONObject(i));
                // The same rule applies here: the last StrategyEntry for each strategy ID wins.
                strategies.put(entry.getStrategyID(), entry);
            }
        }
        JSONObject apcJson = root.optJSONObject("apc");
        apc = apcJson != null ? new APCEntry(apcJson) : null;
        JSONObject limits = root.optJSONObject("adLimits");
        if (limits != null) {
            // Each value goes through optInt, so a non-numeric value becomes 0. For example,
            // {"101": 5} limits advert "101" to 5 shows.
            Iterator<String> keys = limits.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                adLimits.put(key, limits.optInt(key));
            }
        }
    }

    /**
     * The global config, or null when the response has none.
     */
    public ConfigEntry getGlobalConfig() {
        return globalConfig;
    }

    public ArrayList<AdvertEntry> getGlobalAdvertList() {
        // Returns the list itself, so changes made by a caller change this entry.
        return globalAdvertList;
    }

    public ArrayList<BiddingPlatformEntry> getBidPlatformList() {
        return bidPlatformList;
    }

    public ArrayList<PreLoadEntry> getPreLoadEntryList() {
        return preLoadEntryList;
    }

    /**
     * The advert with this ID (the first one if repeated), or null.
     */
    public AdvertEntry getAdvertEntry(String id) {
        if (id != null) {
            for (AdvertEntry entry : globalAdvertList) {
                if (id.equals(entry.getID())) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * The advert with this ID, else the game-set entry with this ID, else null.
     */
    public IBaseMessageEntry getMessageEntry(String messageId) {
        AdvertEntry advert = getAdvertEntry(messageId);
        // Adverts take precedence, so an ID present in both lists resolves to the advert.
        return advert != null ? advert : getGameSetEntry(messageId);
    }

    public GameSetEntry getGameSetEntry(String messageId) {
        return messageId == null ? null : gameSets.get(messageId);
    }

    public StrategyEntry getStrategyEntry(String strategyId) {
        return strategyId == null ? null : strategies.get(strategyId);
    }

    /**
     * The app deep-link config, or null.
     */
    public APCEntry getApc() {
        return apc;
    }

    /**
     * Maximum shows per day by advert ID.
     */
    public Map<String, Integer> getAdLimits() {
        // Callers cannot change this view, but it reflects entries added by a later parse.
        return Collections.unmodifiableMap(adLimits);
    }
}
