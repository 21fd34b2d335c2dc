/*
 * Drives SDK setup from the host Application's onCreate and tracks the game activity lifecycle.
 * onApplicationCreate first runs the base setup and the optional pre-config hook. It then does the
 * heavier startup only in the main process: the startup manager, lifecycle callbacks, remote
 * plugins, the SDK context and clone-app registration. The lifecycle callbacks report game
 * activity creation and recheck plugins, and they send a return-to-game message when a game
 * activity resumes. They also trigger a login on activity start once finishGameActivities has set
 * returnedFromGame. initNativeLibrary reloads properties before the base native setup, so the
 * debug flag is set first.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sns.sdk.ab.entry.PreConfigEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.constant.Constants;
import com.android.sns.sdk.util.SDKLog;

/**
 * 游戏环境初始化控制器
 *
 */
public class SnsApplication extends BaseApplicationController {

    private static final String TAG = "SnsApplicationCtrl";

    public boolean debugEnabled = false;

    public static class InstanceHolder {
        private static final SnsApplication instance = new SnsApplication();

        private InstanceHolder() {
        }

        public static SnsApplication getInstance() {
            return instance;
        }
    }

    public static final SnsApplication getInstance() {
        return InstanceHolder.getInstance();
    }

    private SnsApplication() {
        // private for avoid call
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);

        // Runs in every process, before the process check below.
        initPreConfig(app);

        // A secondary process returns here only when the stored imp/confirm flag is true. Without
        // that flag every process continues, though the main-process block below still skips
        // secondary processes.
        if (SharedPrefsHelper.getBoolean2(getAppContext(), "imp", "confirm")) {
            ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "authorize confirmed..." + ProcessUtil.isMainProcess(app));
            if (!ProcessUtil.isMainProcess(app)) {
                // 多进程游戏, 若已同意协议, 则仅主进程做初始化
                return;
            }
        }

        if (ProcessUtil.isMainProcess(app)) {
            StartupManager.init();
            registerActivityCallbacks();
            BackstageManager.getSingleton();
            PluginRemoteManager.loadRemotePlugins();
            SnsSdkController.getInstance().initContext(ContextManager.getInstance().getApplicationContext());
            ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "初始化application完成...");

            // 分身应用时注册分身application
            registerDecomposeApp();
        }
        // Reached by the main process, and by secondary processes when consent is not yet
        // confirmed.
        ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "applicationCreated by " + (ProcessUtil.isMainProcess(app) ? "main " : " sub"));
    }

    private void initPreConfig(final Application app) {
        // Null when the optional implementation class is missing, in which case no config preload
        // is requested.
        final AppCreateListener createListener = OaaLoader.createProxy();
        if (createListener != null) {
            PreloadConfigRequest.preloadConfig(getAppContext(), new PreloadConfigRequest.PreConfigCallback() {
                @Override
                public void onConfigLoaded(PreConfigEntry preConfigEntry) {
                    createListener.onAppCreate(app);
                }
            });
        }
    }

    /**
     * Static and never reset here, so once it is set every later onActivityStarted fires the login
     * call.
     */
    public static boolean returnedFromGame;

    private void registerActivityCallbacks() {
        ContextManager.ActivityCallbacks callbacks = new ContextManager.ActivityCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (ContextManager.getInstance().isGameActivity(activity)) {
                    // gameActivity create 上报
                    ProgressReport.reportCustomEventNewPoint(getAppContext(), "GameCreated");
                    // 重新检查插件
                    PluginRemoteManager.recheckPlugins();

                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Keeps the base ContextManager.ActivityCallbacks behaviour before the extra login
                // step.
                super.onActivityStarted(activity);
                if (returnedFromGame) {
                    // 从游戏返回后触发一次登录请求
                    U3dPlugin.U3dCallIOS(MessageTranslator.DefiniteMsg.CHANNEL_LOGIN.getMessageID(), "", "");
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (ContextManager.getInstance().isGameActivity(activity)) {
                    GameMessageDispatcher.getInstance().sendSimpleMessage(MessageTranslator.DefiniteMsg.SCREEN_REST_RETURN_GAME.getMessageID());
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Every destroyed activity, game or not, is removed from ContextManager's active
                // activities.
                ContextManager.getInstance().removeActiveActivity(activity);
            }
        };
        ContextManager.getInstance().registerActivityLifecycleCallbacks(callbacks);
    }

    private void registerDecomposeApp() {
        // Called by class and method name through ReflectHelper, with the application context
        // passed as the Application argument.
        if (Constants.DECOMPOSE) {
            ReflectHelper.Static.invokeMethod("com.android.sns.sdk.decompose.SNSGameApi",
                    "registerDecomposeApplication",
                    new Class[]{Application.class}, ContextManager.getInstance().getApplicationContext());
        }
    }

    public Context getAppContext() {
        return ContextManager.getInstance().getApplicationContext();
    }

    public void finishGameActivities() {
        // returnedFromGame is set only when there were active activities to finish.
        if (ContextManager.getInstance().hasActiveActivitys()) {
            ContextManager.getInstance().finishAll();
            returnedFromGame = true;
        }
    }

    @Override
    public void initNativeLibrary() {
        // Properties are reloaded before debug is read; SDKLog debug is on only when the value
        // equals the exact string true.
        PropertyConfig.getInstance().reload();
        SDKLog.setDebug("true".equals(PropertyConfig.getInstance().getString("debug")));
        super.initNativeLibrary();
        // Loaded after the base class's native setup.
        NativeLoader.loadLibrary("native2-lib");
    }
}
