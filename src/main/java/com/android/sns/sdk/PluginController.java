/*
 * Maps a plugin name to its singleton controller and binds that controller's remote side before
 * returning it.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.constant.GlobalConstants;

public class PluginController {
    private static final String tag = "PluginCtrlManager";
    public static final String advertPluginRemote = GlobalConstants.ADVERT_PLUGIN_REMOTE;
    public static final String loginPluginRemote = GlobalConstants.LOGIN_PLUGIN_REMOTE;

    /**
     * 获取SDK Plugin的实例，并绑定其远程控制
     *
     * @param clazzName 插件名
     * @return 匹配的插件实例，无匹配时返回null
     */
    public static final <T extends AppLifecycleListener> AppLifecycleListener getPlugin(String clazzName) {
        // Names are matched case-insensitively against the advert and login constants; any other
        // name, null included, returns null.
        if (advertPluginRemote.equalsIgnoreCase(clazzName)) {
            AdvertPlugsManager.getInstance().bindRemoteController();
            return AdvertPlugsManager.getInstance();
        }
        if (loginPluginRemote.equalsIgnoreCase(clazzName)) {
            LoginPluginCtrl.getInstance().bindRemoteCtrl();
            return LoginPluginCtrl.getInstance();
        }
        return null;
    }
}
