package com.android.sns.sdk.ab.entry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Config of the background app deep links ("apc").
 */
public class APCEntry {

    /**
     * Entries keep the order of the JSON array; items that are not objects are skipped.
     */
    private final LinkedList<ApcPkgsEntry> pkgs = new LinkedList<>();
    private final int cooling;
    private final int count;

    /**
     * Keys: "pkgs" (array of {"pkg": ...}), "cooling" (seconds), "count".
     */
    public APCEntry(JSONObject json) {
        JSONArray array = json.optJSONArray("pkgs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    pkgs.add(new ApcPkgsEntry(item));
                }
            }
        }
        // optInt gives 0 for a missing key or a non-numeric value, and also accepts numeric
        // strings such as "30".
        cooling = json.optInt("cooling");
        count = json.optInt("count");
    }

    public LinkedList<ApcPkgsEntry> getPkgs() {
        return pkgs;
    }

    public int getCooling() {
        return cooling;
    }

    public int getCount() {
        return count;
    }
}
