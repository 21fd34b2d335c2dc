package com.android.sns.sdk.ab.strategy;

/**
 * The ad view strategy. Loaded by name; needs a public no-arg constructor.
 */
public interface IAdViewStrategy {
}
