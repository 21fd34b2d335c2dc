package com.android.sns.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe JSON getters that never throw.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /**
     * Null when parent is null or holds no object under key.
     */
    public static JSONObject getJsonObject(JSONObject parent, String key) {
        return parent == null ? null : parent.optJSONObject(key);
    }

    public static String getString(JSONObject json, String key) {
        // Null, not "", when the key is missing; a non-string value comes back as its text.
        return json == null ? null : json.optString(key, null);
    }

    public static double getDouble(JSONObject json, String key, double def) {
        return json == null ? def : json.optDouble(key, def);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    /**
     * Pairs keys and values by position; null when the arrays differ in length or a key is null.
     */
    public static JSONObject toJsonObject(String[] keys, String[] values) {
        if (keys == null || values == null || keys.length != values.length) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                // A null value removes the key rather than storing JSON null; a repeated key keeps
                // its last value.
                json.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
