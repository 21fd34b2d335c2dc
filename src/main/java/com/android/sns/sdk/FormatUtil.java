package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.constant.GlobalConstants;

/**
 * 拼接地址util
 */
public final class FormatUtil {
    private static final String utilTag = "StringUtil";

    /**
     * Holds only static helpers and cannot be instantiated.
     */
    private FormatUtil() {
    }

    /**
     * 构建获取适龄弹窗地址
     *
     * @param context 上下文
     * @return 适龄弹窗地址
     */
    public static String buildAgeRequestUrl(Context context) {
        String appId = AppInfo.getMetaData(context, "appID");
        String companyId = AppInfo.getMetaData(context, "companyID");
        // Builds the same string as RequestUrlBuilder.buildAgeUrl, so change both together.
        return Base64Codec.decode(GlobalConstants.REQ_AGE_HOST) + appId + "_" + companyId
                + "_" + SdkConstants.SDK_ID;
    }

    /**
     * 构建 http请求地址
     *
     * @param context    Context
     * @param methodName methodName
     * @param type       postfix
     * @return url
     */
    public static String formatRequest(Context context, String methodName, String type) {
        String serverUrl = ServerUrlManager.serverUrl;
        // Argument order must match the placeholders in REQ_PRE_FORMAT: server URL, appID,
        // companyID, version name, method, type.
        return String.format(GlobalConstants.REQ_PRE_FORMAT, serverUrl,
            AppInfo.getMetaData(context, "appID"), AppInfo.getMetaData(context, "companyID"),
            AppInfo.getVersionName(context), methodName, type);
    }

    /**
     * 格式化输出
     *
     * @param code    错误码
     * @param message 错误信息
     * @return String
     */
    public static String formatIdPair(int code, String message) {
        // Example: code 3 with message "abc" gives "3|abc".
        return String.format("%d|%s", code, message);
    }
}
