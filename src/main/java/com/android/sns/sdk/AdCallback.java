/*
 * Declares one no-argument callback, onComplete, for implementers to receive completion.
 */
package com.android.sns.sdk;

public interface AdCallback {
    void onComplete();
}
