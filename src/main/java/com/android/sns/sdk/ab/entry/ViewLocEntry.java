package com.android.sns.sdk.ab.entry;

/**
 * Location of an ad view; only held by the adapters.
 */
public class ViewLocEntry {
}
