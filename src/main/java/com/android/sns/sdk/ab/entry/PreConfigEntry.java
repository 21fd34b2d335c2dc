package com.android.sns.sdk.ab.entry;

import com.android.sns.sdk.base.net.BaseStringEntry;

import org.json.JSONObject;

/**
 * The pre-config response, {"preConfig": {...}}.
 */
public class PreConfigEntry extends BaseStringEntry {

    private JSONObject preConfig;

    public PreConfigEntry() {
    }

    /**
     * Malformed JSON or a missing "preConfig" object leaves the entry empty.
     */
    @Override
    public void parse(String message) {
        if (message == null) {
            // A null message leaves any earlier value in place.
            return;
        }
        try {
            preConfig = new JSONObject(message).optJSONObject("preConfig");
        } catch (Exception e) {
            // Reset so that a failed parse does not keep an object from an earlier parse.
            preConfig = null;
        }
    }

    /**
     * The "preConfig" object, or null.
     */
    public JSONObject getPreConfig() {
        return preConfig;
    }
}
