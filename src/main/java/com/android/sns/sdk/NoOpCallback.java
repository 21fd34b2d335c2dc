/*
 * StatusCallback whose methods all do nothing, so subclasses override only the events they need.
 */
package com.android.sns.sdk;

public class NoOpCallback implements StatusCallback {
    @Override
    public void onShow() {

    }

    @Override
    public void onClick(String clickId) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onStateChanged(boolean state) {

    }
}
