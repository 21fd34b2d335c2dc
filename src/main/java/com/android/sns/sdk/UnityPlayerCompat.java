/*
 * UnityPlayer subclass that registers its phone-call listener only below Android 12 (API 31) and
 * skips the call on newer releases.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerCompat extends UnityPlayer {
    public UnityPlayerCompat(Context context) {
        super(context);
    }

    public void addPhoneCallListenerCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return;
        }
        super.addPhoneCallListener();
    }
}
