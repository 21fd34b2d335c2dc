package com.android.sns.sdk.base.net;

/**
 * Base of the entries built from an HTTP response body. Subclasses keep a public no-arg
 * constructor; ReflectHelper.getEntryInstance creates them and calls parse with the body.
 */
public abstract class BaseStringEntry {

    /**
     * ReflectHelper.getEntryInstance creates entries through this constructor, so each subclass
     * must keep a public one.
     */
    public BaseStringEntry() {
    }

    /**
     * Loads the response body into this entry. It should not throw on malformed input.
     */
    public abstract void parse(String message);
}
