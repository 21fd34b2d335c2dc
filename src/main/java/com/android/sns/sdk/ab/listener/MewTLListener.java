package com.android.sns.sdk.ab.listener;

/**
 * Receives the close-button click of an ad.
 */
public interface MewTLListener {

    /**
     * Dismisses the ad.
     */
    void rcDismiss();
}
