package com.android.sns.sdk;

/**
 * Declares no members; implementing it only marks the class as this type.
 */
public interface IRewardVideoAd {

}
