/*
 * Starts a login through a reflected proxy class, but only when the global config's third-login
 * flag equals 1. The user agreement and privacy texts are read from files named proto and privacy
 * in a proto folder under the app's files directory. A fixed failure message, which asks the user
 * to exit and retry, is used for any file that is missing. Both texts and the game activity are
 * passed to the proxy's static login method, and any exception is printed and swallowed.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.constant.GlobalConstants;

import java.io.File;
import java.io.FileInputStream;

public class ThirdLoginHelper {

    public static void loginWithProtocols() {
        if (GlobalEntryHolder.getInstance().useThirdLogin() == 1) {
            try {
                File proto = new File(SnsApplication.getInstance().getAppContext().getFilesDir() + "/proto", "proto");
                File privacy = new File(SnsApplication.getInstance().getAppContext().getFilesDir() + "/proto", "privacy");
                String protoText = proto.exists() ? IoUtil.readString(new FileInputStream(proto)) : "获取用户协议失败，请退出后重试";
                String privacyText = privacy.exists() ? IoUtil.readString(new FileInputStream(privacy)) : "获取隐私政策失败，请退出后重试";
                ReflectHelper.Static.invokeMethod(GlobalConstants.SELF_CENTER_PROXY, "login", new Class[]{Activity.class, String.class, String.class}, ContextManager.getInstance().getGameActivity(), protoText, privacyText);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}
