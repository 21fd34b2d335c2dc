package com.android.sns.sdk.base.net;

/**
 * Result codes of HttpClient and SdkError.
 */
public enum ErrorCode {
    /**
     * Declaration order sets each constant's ordinal(); inserting a constant shifts those after
     * it.
     */
    HTTP_OK,
    HTTP_NO_CONTENT,
    NETWORK_INVALID,
    UNACCEPTABLE_METHOD,
    UNACCEPTABLE_URL,
    UNEXPECTED,
    CONNECT_TIME_OUT,
    SOCKET_TIME_OUT,
    DECODE_ERROR,
    /**
     * Free-text errors, such as an unexpected HTTP status.
     */
    HTTP_ERROR
}
