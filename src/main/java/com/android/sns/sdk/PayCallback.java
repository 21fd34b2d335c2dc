package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * 支付相关接口
 *
 */
public interface PayCallback {

    /**
     * onPayResult carries the error code as a string, while onPayFailed carries an ErrorCode plus
     * a message.
     */
    void onPayResult(BaseAdAdapter platformAdapter, String orderId, String errorCode);

    void onPayFailed(BaseAdAdapter platformAdapter, ErrorCode errorCode, String errorMessage);
}
