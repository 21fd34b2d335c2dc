package com.android.sns.sdk.plugs.ad;

/**
 * Load errors of the ad channels; adapters report them as "code|msg".
 */
public enum ErrorCode {
    /**
     * The numbers are part of the "code|msg" report. For example, CUSTOM_NO_FILL is reported as
     * "1003|no ad filled", so changing a code changes what is reported.
     */
    CUSTOM_INIT_ERROR(1001, "ad sdk not initialized"),
    SDK_CHANNEL_ID_EMPTY(1002, "channel position id is empty"),
    CUSTOM_NO_FILL(1003, "no ad filled"),
    CUSTOM_ID_NOT_MATCH(1004, "position id does not match"),
    CUSTOM_INTERNAL_ERROR(1005, "ad sdk internal error"),
    CUSTOM_RENDER_ERROR(1006, "ad render failed");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
