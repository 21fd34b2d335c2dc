package com.android.sns.sdk;

/**
 * Dialog and status events; NoOpCallback gives empty bodies.
 */
public interface StatusCallback {

    void onShow();

    void onClick(String clickId);

    void onClose();

    void onError();

    void onStateChanged(boolean state);
}
