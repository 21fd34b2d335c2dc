package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

/**
 * One target package of the app deep links.
 */
public class ApcPkgsEntry {

    private final String pkg;

    /**
     * Key: "pkg".
     */
    public ApcPkgsEntry(JSONObject json) {
        // A missing "pkg" gives "", not null.
        pkg = json.optString("pkg");
    }

    public String getPkg() {
        return pkg;
    }
}
