package com.android.sns.sdk.ab.entry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * A deep-link strategy ("strategyList" item).
 */
public class StrategyEntry {

    private final String strategyID;
    private final boolean strategyEnable;
    private final int strategyInterval;
    /**
     * Never null: empty when "itemList" is missing or not an array. Elements that are not JSON
     * objects are skipped and the rest keep their order.
     */
    private final LinkedList<StrategyItemEntry> itemList = new LinkedList<>();

    /**
     * Keys: "strategyID", "strategyEnable", "strategyInterval" (seconds), "itemList".
     */
    public StrategyEntry(JSONObject json) {
        // Missing keys give org.json's opt defaults: "" for the ID, false for enable, 0 for the
        // interval.
        strategyID = json.optString("strategyID");
        strategyEnable = json.optBoolean("strategyEnable");
        strategyInterval = json.optInt("strategyInterval");
        JSONArray items = json.optJSONArray("itemList");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    itemList.add(new StrategyItemEntry(item));
                }
            }
        }
    }

    public String getStrategyID() {
        return strategyID;
    }

    public boolean isStrategyEnable() {
        return strategyEnable;
    }

    public int getStrategyInterval() {
        return strategyInterval;
    }

    /**
     * Returns the list this entry holds, so a caller's changes to it change this entry.
     */
    public LinkedList<StrategyItemEntry> getItemList() {
        return itemList;
    }

    /**
     * One deep link of a strategy.
     */
    public static class StrategyItemEntry {

        private final String itemInfo;
        private final int itemLimit;
        private final int itemApn;

        /**
         * Keys: "itemInfo" (the link URL), "itemLimit" (opens per day), "itemApn".
         */
        public StrategyItemEntry(JSONObject json) {
            // Missing keys give "" for the link and 0 for the limit and apn.
            itemInfo = json.optString("itemInfo");
            itemLimit = json.optInt("itemLimit");
            itemApn = json.optInt("itemApn");
        }

        public String getItemInfo() {
            return itemInfo;
        }

        public int getItemLimit() {
            return itemLimit;
        }

        public int getItemApn() {
            return itemApn;
        }
    }
}
