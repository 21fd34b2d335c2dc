/*
 * Declares one no-argument callback, onClose, that implementers run when notified.
 */
package com.android.sns.sdk;

public interface Callback {
    void onClose();
}
