/*
 * Starts the advert and login plugins whose names are held as constants. The remote variants
 * register a listener on PluginLoader and notify it with both names; the listener then looks up
 * each name in PluginController, starts that plugin and reports a progress event afterwards.
 * Without a callback, plugins get onAppCreate with the Application; with a callback they get
 * onActivityStart with the active activity and, where they support it, the callback.
 * recheckPlugins reruns onActivityStart against the game activity.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.constant.GlobalConstants;

public class PluginRemoteManager {
    private static final String TAG = "PluginRemoteManager";
    public static final String advertPluginRemote;
    public static final String loginPluginRemote;

    static {
        advertPluginRemote = GlobalConstants.ADVERT_PLUGIN_REMOTE;
        loginPluginRemote = GlobalConstants.LOGIN_PLUGIN_REMOTE;
    }

    public PluginRemoteManager() {
    }

    public static void loadPlugins(String[] names) {
        initPlugins(names);
    }

    /**
     * 加载插件，远程
     */
    public static void loadRemotePlugins() {
        // setListener returns the loader, so the listener is in place before notifyListener passes
        // the two names.
        PluginLoader.getInstance().setListener(new PluginLoader.PluginListener() {
            @Override
            public void onResult(String... names) {
                PluginRemoteManager.loadPlugins(names);
                // The progress event is reported after every named plugin has been handled.
                ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "\u52a0\u8f7d\u63d2\u4ef6\u5b8c\u6210...");
            }
        }).notifyListener(advertPluginRemote, loginPluginRemote);
    }

    public static void loadPluginsWithCallback(GameBlockNotifier.BlockCallback callback, String[] names) {
        initPluginsWithActivity(callback, names);
    }

    /**
     * 加载插件，远程
     */
    public static void loadRemotePluginsWithCallback(final GameBlockNotifier.BlockCallback callback) {
        // The callback is captured in the listener and reaches only plugins handled in its
        // onResult.
        PluginLoader.getInstance().setListener(new PluginLoader.PluginListener() {
            @Override
            public void onResult(String... names) {
                PluginRemoteManager.loadPluginsWithCallback(callback, names);
                ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "\u52a0\u8f7d\u63d2\u4ef6\u5b8c\u6210...");
            }
        }).notifyListener(advertPluginRemote, loginPluginRemote);
    }

    private static void initPlugins(String... names) {
        // Null or empty name arrays do nothing; names with no registered plugin are skipped.
        if (names != null && names.length > 0) {
            int count = names.length;

            for(int index = 0; index < count; ++index) {
                String name = names[index];
                AppLifecycleListener plugin = PluginController.getPlugin(name);
                if (plugin != null) {
                    plugin.onAppCreate(ContextManager.getInstance().getApplication());
                }
            }

        }
    }

    public static void recheckPlugins() {
        // Unlike the loaders, the names here are fixed and the target is the game activity rather
        // than the active one.
        String[] names = new String[]{advertPluginRemote, loginPluginRemote};
        int index = 0;
        int count = 2;

        while(index < count) {
            String name = names[index];
            AppLifecycleListener plugin = PluginController.getPlugin(name);
            if (plugin != null) {
                plugin.onActivityStart(ContextManager.getInstance().getGameActivity());
            }

            ++index;
        }

    }

    private static void initPluginsWithActivity(GameBlockNotifier.BlockCallback callback, String... names) {
        if (names != null && names.length > 0) {
            int count = names.length;

            for(int index = 0; index < count; ++index) {
                String name = names[index];
                AppLifecycleListener plugin = PluginController.getPlugin(name);
                // Read anew for each plugin; while no activity is active, the plugin is skipped
                // and its callback never fires.
                Activity activeActivity = ContextManager.getInstance().getActiveActivity();
                if (plugin != null && activeActivity != null) {
                    plugin.onActivityStart(activeActivity);
                    // Only GameBlockNotifier plugins receive the callback, after onActivityStart.
                    if (plugin instanceof GameBlockNotifier) {
                        ((GameBlockNotifier)plugin).onComplete(callback);
                    }
                }
            }

        }
    }
}
