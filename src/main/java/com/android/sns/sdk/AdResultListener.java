/*
 * Callbacks reporting an ad key's success or failure, some variants adding an exposure style code,
 * ad id or ErrorCode.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

public interface AdResultListener {
    void onSuccess(String adKey);

    void onSuccessWithCode(String adKey, int exposureStyle);

    void onError(String adKey, ErrorCode error);

    void onSuccessWithData(String adKey, String adId);

    void onFailed(String adKey);

    void onFailedWithCode(String adKey, int exposureStyle);
}
