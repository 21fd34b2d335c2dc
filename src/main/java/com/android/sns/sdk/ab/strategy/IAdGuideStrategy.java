package com.android.sns.sdk.ab.strategy;

/**
 * The working strategy of a banner or native ad. Loaded by name; needs a public no-arg
 * constructor.
 */
public interface IAdGuideStrategy {
}
