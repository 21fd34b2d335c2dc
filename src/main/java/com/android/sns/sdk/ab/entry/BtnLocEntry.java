package com.android.sns.sdk.ab.entry;

/**
 * Location of an ad's close button; only held by the adapters.
 */
public class BtnLocEntry {
}
