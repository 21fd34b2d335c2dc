/*
 * Reports a login finishing, optionally with a success flag, or being cancelled.
 */
package com.android.sns.sdk;

public interface LoginListener {
    void onLoginComplete();

    void onLoginComplete(boolean success);

    void onLoginCancel();
}
