package com.android.sns.sdk.ab.strategy;

/**
 * The ad handling strategy. Loaded by name; needs a public no-arg constructor.
 */
public interface IAdPickStrategy {
}
