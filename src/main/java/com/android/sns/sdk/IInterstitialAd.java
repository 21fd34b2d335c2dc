/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.android.sns.sdk;

public interface IInterstitialAd {
}
