package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * Load results of a channel adapter, handed on by BaseAdAdapter before its AdListener hears them.
 */
public interface AdapterLoadCallback {

    /**
     * BiddingAdLoader expects every started load to end in one of these; otherwise the adapter
     * stays marked as loading.
     */
    void onAdapterLoaded(BaseAdAdapter adapter, String channelId, String message);

    void onAdapterLoadFailed(BaseAdAdapter adapter, ErrorCode errorCode, String errorMessage);
}
