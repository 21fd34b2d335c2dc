/*
 * Builds request addresses from Base64-encoded constants. Protocol-file URLs join the law host, a
 * company identifier and a type query. The age-popup URL joins its host with app metadata.
 */
package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.constant.Constants;
import com.android.sns.sdk.constant.GlobalConstants;

/**
 * 构建协议文件请求地址工具类
 */
public class RequestUrlBuilder {
    private static final String requestParamsTag = "RequestParams";

    /**
     * 构建协议文件请求地址
     *
     * @param protoType proto/privacy
     * @return 协议文件请求地址
     */
    public static String buildProtoUrl(String protoType) {
        StringBuilder protoRequestUrl = new StringBuilder();
        // 适龄协议网络请求地址
        String lawHost = Base64Codec.decode(GlobalConstants.REQ_LAW_HOST);
        // 获取公司标识
        String companyName = PropertyConfig.getInstanceFor("cmp").getString(Constants.COMPANY_NAME);
        // The company value is itself Base64 text; when the configured name is empty, the "def"
        // entry is decoded instead.
        String defaultCompanyName = PropertyConfig.getInstanceFor("cmp").getString("def");
        //如果为空，取默认
        String companyIdentify = Base64Codec.decode(
                !StringUtil.isNotEmptyString(companyName) ? defaultCompanyName : companyName);

        // A type other than proto or privacy, compared case-insensitively, adds no query, so the
        // URL is host plus company only.
        String protoQuery = "";
        if ("proto".equalsIgnoreCase(protoType)) {
            protoQuery = Base64Codec.decode(GlobalConstants.REQ_PROTO_QUERY);
        }
        if ("privacy".equalsIgnoreCase(protoType)) {
            protoQuery = Base64Codec.decode(GlobalConstants.REQ_PRIVACY_QUERY);
        }
        return protoRequestUrl.append(lawHost).append(companyIdentify)
                .append(protoQuery).toString();
    }

    /**
     * 构建获取适龄弹窗地址
     *
     * @param applicationContext 上下文
     * @return 适龄弹窗地址
     */
    public static String buildAgeUrl(Context applicationContext) {
        String appId = AppInfo.getMetaData(applicationContext, "appID");
        String companyId = AppInfo.getMetaData(applicationContext, "companyID");
        // Gives host then appId_companyId_SDK_ID; app 10 and company 3, for example, yield host +
        // "10_3_" + the SDK id.
        return Base64Codec.decode(GlobalConstants.REQ_AGE_HOST) + appId + "_" + companyId
                + "_" + SdkConstants.SDK_ID;
    }
}
