package com.android.sns.sdk.ab.entry;

/**
 * Common type of the config entries looked up by message ID.
 */
public interface IBaseMessageEntry {

    /**
     * The reply string handed back to the game for this message.
     */
    String callbackInfo();
}
