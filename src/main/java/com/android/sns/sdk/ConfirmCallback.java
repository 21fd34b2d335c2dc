/*
 * Callback with one method for confirmation and one for cancellation.
 */
package com.android.sns.sdk;

public interface ConfirmCallback {
    void onConfirm();
    void onCancel();
}
