/*
 * Receives plain or tagged messages, plus an error passed as text.
 */
package com.android.sns.sdk;

public interface MessageListener {
    void onMessage(String message);

    void onMessageWithTag(String tag, String message);

    void onError(String exception);
}
