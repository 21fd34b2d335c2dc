/*
 * Picks one of the first three server URLs at random and resets the request sequence.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.base.constants.BaseJniConstants;

import java.util.Random;

public class ServerUrlManager {
    private static final String TAG = "NetConstants";
    public static String serverUrl;

    public static void pickRandomServerUrl() {
        // nextInt(10000) gives 0 to 9999, so the index is 0 to 2; 5000 gives 2.
        serverUrl = BaseJniConstants.SERVER_URLS[new Random(System.currentTimeMillis()).nextInt(10000) % 3];
    }

    public static void initNetConfig() {
        pickRandomServerUrl();
        RequestBuilder.resetSequence();
    }
}
