/*
 * Describes a request failure as an ErrorCode plus an optional message. Fixed failures come from
 * shared preset instances whose message is null, so each getter returns the same object on every
 * call. ofCode builds a fresh instance for any code, and ofMessage pairs a text with HTTP_ERROR.
 * Both fields are final, so an instance never changes after construction.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.base.net.ErrorCode;

/**
 * This class represents errors raised while requesting or retrieving a response.
 */
public final class SdkError {
    /**
     * Every preset carries a null message, so getMessage on one of these returns null.
     */
    private static final SdkError NO_CONTENT = new SdkError(ErrorCode.HTTP_NO_CONTENT, null);
    private static final SdkError INVALID_NETWORK = new SdkError(ErrorCode.NETWORK_INVALID, null);
    private static final SdkError UNACCEPTABLE_METHOD = new SdkError(ErrorCode.UNACCEPTABLE_METHOD, null);
    private static final SdkError UNACCEPTABLE_URL = new SdkError(ErrorCode.UNACCEPTABLE_URL, null);
    private static final SdkError UNEXPECTED = new SdkError(ErrorCode.UNEXPECTED, null);
    private static final SdkError CONNECT_TIME_OUT = new SdkError(ErrorCode.CONNECT_TIME_OUT, null);
    private static final SdkError SOCKET_TIME_OUT = new SdkError(ErrorCode.SOCKET_TIME_OUT, null);
    private static final SdkError DECODE_ERROR = new SdkError(ErrorCode.DECODE_ERROR, null);

    private final ErrorCode code;
    private final String message;

    public SdkError(ErrorCode errorCode, String message) {
        this.code = errorCode;
        this.message = message;
    }

    public static SdkError getUnacceptableMethod() {
        return UNACCEPTABLE_METHOD;
    }

    public static SdkError getConnectTimeOut() {
        return CONNECT_TIME_OUT;
    }

    public static SdkError getInvalidNetwork() {
        return INVALID_NETWORK;
    }

    public static SdkError getDecodeError() {
        return DECODE_ERROR;
    }

    public static SdkError getUnacceptableUrl() {
        return UNACCEPTABLE_URL;
    }

    public static SdkError getSocketTimeOut() {
        return SOCKET_TIME_OUT;
    }

    public static SdkError getUnexpected() {
        return UNEXPECTED;
    }

    public static SdkError getNoContent() {
        return NO_CONTENT;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static SdkError ofCode(ErrorCode errorCode) {
        return new SdkError(errorCode, null);
    }

    public static SdkError ofMessage(String message) {
        // A message-carrying error always uses HTTP_ERROR, whatever the text says.
        return new SdkError(ErrorCode.HTTP_ERROR, message);
    }
}
