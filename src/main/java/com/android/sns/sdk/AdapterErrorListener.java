/*
 * Callback an ad adapter uses to report an error code, message and detail.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

public interface AdapterErrorListener {
    void onError(BaseAdAdapter adapter, ErrorCode errorCode, String message, String detail);
}
