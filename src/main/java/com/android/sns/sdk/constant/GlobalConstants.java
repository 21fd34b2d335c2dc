package com.android.sns.sdk.constant;

import com.android.sns.sdk.Base64Codec;
import com.android.sns.sdk.base.constants.BaseJniConstants;

import java.nio.charset.Charset;

/**
 * Endpoint fragments and the class names of remote plugins and optional strategies.
 */
public class GlobalConstants {

    /**
     * These class names are resolved by reflection. A renamed or stripped class fails only at run
     * time, as a null from ReflectHelper.
     */
    public static final String ADVERT_PLUGIN_REMOTE = "com.android.sns.sdk.remote.plugs.ad.AdvertRemoteCtrlStub";

    public static final String LOGIN_PLUGIN_REMOTE = "com.android.sns.sdk.remote.plugs.login.LoginRemoteCtrlStub";

    public static final String SELF_CENTER_PROXY = "com.android.sns.sdk.remote.plugs.login.proxy.adapter.SelfCenterProxy";

    /**
     * Hosts and queries are kept Base64-encoded; callers decode them with Base64Codec. The hosts
     * are built from the server URL when this class loads.
     */
    public static final String REQ_LAW_HOST;

    public static final String REQ_PROTO_QUERY;

    public static final String REQ_PRIVACY_QUERY;

    public static final String REQ_AGE_HOST;

    /**
     * Placeholders: server URL, appID, companyID, version name, method, type.
     */
    public static final String REQ_PRE_FORMAT = "%s/sdk?appID=%s&companyID=%s&version=%s&method=%s&type=%s";

    public static final String AD_CLOSE_STRATEGY = "com.android.sns.sdk.AdCloseController";

    /**
     * Optional strategies; none is shipped, so loading them fails and the factory returns null.
     */
    public static final String AD_PICK_STRATEGY = "com.android.sns.sdk.remote.plugs.strategy.AdPickStrategy";

    public static final String AD_VIEW_STRATEGY = "com.android.sns.sdk.remote.plugs.strategy.AdViewStrategy";

    public static final String AD_CONTENTS = "com.android.sns.sdk.remote.plugs.strategy.AdContents";

    public static final String GET_CONTENT_VIEW = "com.android.sns.sdk.remote.plugs.strategy.AdContentView";

    public static final String AD_BANNER_STRATEGY = "com.android.sns.sdk.remote.plugs.strategy.BannerGuideStrategy";

    public static final String AD_NATIVE_STRATEGY = "com.android.sns.sdk.remote.plugs.strategy.NativeGuideStrategy";

    static {
        // Only the first server URL is used. An empty SERVER_URLS makes class initialization fail,
        // and every later use of this class throws NoClassDefFoundError.
        String server = BaseJniConstants.SERVER_URLS[0];
        // For server "S" this encodes "S/law/". A server ending in "/" would produce "S//law/".
        REQ_LAW_HOST = encode(server + "/law/");
        REQ_PROTO_QUERY = encode("/proto");
        REQ_PRIVACY_QUERY = encode("/privacy");
        REQ_AGE_HOST = encode(server + "/age/");
    }

    private static String encode(String plain) {
        // UTF-8 is fixed, so the encoding does not depend on the platform default charset.
        return Base64Codec.encode(plain.getBytes(Charset.forName("UTF-8")));
    }

    private GlobalConstants() {
    }
}
