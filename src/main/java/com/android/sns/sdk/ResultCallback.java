/*
 * Callback that receives a parsed response, which may be null, along with an error code.
 */
package com.android.sns.sdk;

import androidx.annotation.Nullable;

import com.android.sns.sdk.base.net.BaseStringEntry;
import com.android.sns.sdk.base.net.ErrorCode;

public interface ResultCallback<T extends BaseStringEntry> {

    void onResult(@Nullable T response, ErrorCode error);
}
