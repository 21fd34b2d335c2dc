/*
 * Singleton that starts the SDK. init keeps the application context, hands the InitCallback to
 * GlobalConfigManager, requests the OAID with a five-second fallback, loads remote plugins,
 * reports device info and loads law files. The config loads when the OAID arrives or when the
 * timeout fires, whichever comes first. initContext separately registers an AppMessageHandler with
 * GameMessageDispatcher.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.oaid.OAIDHelper;

public class SnsSdkController {

    private final static String TAG = "SnsSDKCtrl";

    private final int timeoutWhat = 1;
    private Context appContext;

    private AppMessageHandler messageHandler;

    /**
     * Set only by the timeout message; once true, a late OAID is cached but does not load the
     * config a second time.
     */
    private boolean oaidTimedOut = false;

    /**
     * Bound to the main looper, so the timeout flag is set and the fallback config load runs on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg != null && msg.what == timeoutWhat) {
                oaidTimedOut = true;
                GlobalConfigManager.getInstance().loadConfig(false);
            }
        }
    };

    private SnsSdkController() {

    }

    public interface InitCallback {
        void onInitSuccess(boolean plugsLoaded);

        void onInitFailure(boolean plugsLoaded);
    }

    public static class SnsCtrlHolder {
        private static volatile SnsSdkController INSTANCE = new SnsSdkController();

        private SnsCtrlHolder() {
        }

        public static SnsSdkController getInstance() {
            return INSTANCE;
        }
    }

    public static SnsSdkController getInstance() {
        return SnsCtrlHolder.getInstance();
    }

    public void init(Context context, InitCallback callback) {
        appContext = context.getApplicationContext();
        startSdk(context, callback);
    }

    private void requestOaid() {
        // fall back to loading the config if the oaid does not arrive within 5 seconds
        handler.sendEmptyMessageDelayed(timeoutWhat, 5000L);
        OAIDHelper.initOAID(appContext, new OAIDHelper.IOaidUpdate() {
            @Override
            public void update(String oaid) {
                DeviceIdManager.cacheOaid(appContext, oaid);
                // Removing the pending timeout keeps the fallback load from running as well as
                // this one.
                if (handler != null && handler.hasMessages(timeoutWhat)) {
                    handler.removeMessages(timeoutWhat);
                }
                if (!oaidTimedOut) {
                    GlobalConfigManager.getInstance().loadConfig(false);
                }
            }
        });
    }


    /**
     * Stores the given context as is, unlike init, which keeps its application context; whichever
     * call runs later wins.
     */
    public void initContext(Context context) {
        appContext = context;
        messageHandler = new AppMessageHandler(context);
        GameMessageDispatcher.getInstance().addReceiver(messageHandler);
    }

    private void startSdk(Context context, InitCallback callback) {
        GlobalConfigManager.getInstance().setCallback(callback);
        requestOaid();
        PluginRemoteManager.loadRemotePluginsWithCallback(new GameBlockNotifier.BlockCallback() {
            @Override
            public void onResult(boolean success) {
                GlobalConfigManager.getInstance().setBlockFlags(true, success);
                // onInitSuccess runs only when a config response is already cached, with success
                // telling whether the plugins loaded; otherwise this callback calls nothing.
                if(GlobalEntryHolder.getInstance().getResponseCache() != null) {
                    callback.onInitSuccess(success);
                }
            }
        });
        new DeviceInfoReporter().reportDevice(context);

        LawFileLoader.loadAll(this.appContext);
    }
}
