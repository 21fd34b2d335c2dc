package com.android.sns.sdk.base.constants;

/**
 * Engine-bridge names, the request header value and the SDK server list.
 */
public class BaseJniConstants {

    /**
     * Three copies of the server base URL from the system property "sns.server", read when this
     * class loads; each entry is "" when the property is not set.
     */
    public static String[] SERVER_URLS;

    public static final String HEADER_CONTENT_ENCODING = "UTF-8";

    public static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";

    public static final String UNITY_PLAYER_METHOD_NAME = "UnitySendMessage";

    /**
     * ContextManager.isGameActivity compares class names against this one, ignoring case.
     */
    public static final String UNITY_ACTIVITY_NAME = "com.unity3d.player.UnityPlayerActivity";

    public static final String UNITY_DEAL_CLASS_NAME = "SnsSdkReceiver";

    public static final String UNITY_DEAL_METHOD_NAME = "OnSdkMessage";

    public static final String UNITY_DEAL_METHOD_NAME_NEW = "OnSdkEvent";

    public static final String UNITY_DEAL_METHOD_NAME_COMPANY = "OnCompanyName";

    static {
        String server = System.getProperty("sns.server", "");
        // A trailing slash is dropped, so paths can be appended with their own leading slash.
        if (server.endsWith("/")) {
            // Only one slash is dropped: "a//" becomes "a/".
            server = server.substring(0, server.length() - 1);
        }
        // All three entries hold the same string at load. The array is public and not final, so it
        // can be replaced later.
        SERVER_URLS = new String[]{server, server, server};
    }

    private BaseJniConstants() {
    }
}
