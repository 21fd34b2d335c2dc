/*
 * Declares one callback carrying an ErrorCode, a channel string and a message.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

public interface ErrorListener {
    void onError(ErrorCode error, String channel, String msg);
}
