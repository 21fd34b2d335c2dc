/*
 * Stand-in for the channel's own account centre (com.android.sns.sdk.remote.plugs.login.proxy.adapter):
 * login only records that it was called, with the two law texts it was given.
 */
package com.android.sns.sdk.remote.plugs.login.proxy.adapter;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelfCenterProxy {

    /** One entry {protoText, privacyText} per login call, in order. */
    public static final List<String[]> LOGINS = new CopyOnWriteArrayList<>();

    private SelfCenterProxy() {
    }

    public static void login(Activity activity, String protoText, String privacyText) {
        LOGINS.add(new String[]{protoText, privacyText});
    }
}
