package com.android.sns.sdk.base.entry;

import com.android.sns.sdk.base.net.BaseStringEntry;

/**
 * Keeps the raw response string unparsed: the body text, or the saved file path of a download.
 */
public class NormalStringEntry extends BaseStringEntry {

    /**
     * Null until parse is called; parse stores whatever it is given, null included.
     */
    private String message;

    public NormalStringEntry() {
    }

    @Override
    public void parse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
