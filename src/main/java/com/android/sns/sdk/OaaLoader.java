/*
 * Creates an optional AppCreateListener by loading a class by name through reflection. Returns
 * null when that class is absent or cannot be instantiated.
 */
package com.android.sns.sdk;

import android.util.Log;

public final class OaaLoader {
    private static final String TAG = "OAA";
    private static final String IMPL_CLASS_NAME="com.android.sns.sdk.remote.plugs.oaa.OAAProxyImpl";
    public static AppCreateListener createProxy() {
        Log.e(TAG,"bind remote impl...");
        try {
             return (AppCreateListener) Class.forName(IMPL_CLASS_NAME).newInstance();
        } catch ( ClassNotFoundException e) {
            // The class being absent is expected for channels that lack it, so only a warning is
            // logged.
            Log.w(TAG, "channel plugs DON'T need oaa");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
