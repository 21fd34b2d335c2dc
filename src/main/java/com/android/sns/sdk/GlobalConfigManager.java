package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MsgDeliverQueue;
import com.android.sns.sdk.base.net.ErrorCode;
import com.android.sns.sdk.base.task.SDKTaskManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the SDK config from the server, caches it in GlobalEntryHolder, hands it to the plugins
 * and reports the result to the InitCallback.
 */
public class GlobalConfigManager {

    private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();

    private final AtomicBoolean loading = new AtomicBoolean(false);

    private volatile SnsSdkController.InitCallback callback;

    private volatile boolean blockKnown;

    private volatile boolean blockResult;

    private GlobalConfigManager() {
    }

    public static GlobalConfigManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(SnsSdkController.InitCallback callback) {
        this.callback = callback;
    }

    /**
     * Records the plugin result; the callback reports plugsLoaded only once it is known.
     */
    public void setBlockFlags(boolean blockKnown, boolean blockResult) {
        this.blockKnown = blockKnown;
        this.blockResult = blockResult;
    }

    /**
     * Starts a config GET on the SDK worker. Only one load is in flight at a time; with
     * onlyIfAbsent nothing starts while a config is cached.
     */
    public void loadConfig(boolean onlyIfAbsent) {
        if (onlyIfAbsent && GlobalEntryHolder.getInstance().getResponseCache() != null) {
            return;
        }
        // Only the caller that flips it starts a request; onConfig must clear it on every path or
        // loads stop for good.
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        Context context = ContextManager.getInstance().getApplicationContext();
        String url = FormatUtil.formatRequest(context, "config", DeviceIdManager.getUuid(context));
        DataFetchTask task = new DataFetchTask(context, new HttpRequest(url, HttpRequest.METHOD_GET))
                .setCallback(new ResultCallback<SDKResponseEntry>() {
                    @Override
                    public void onResult(SDKResponseEntry response, ErrorCode error) {
                        // error is not read; only a null response counts as failure.
                        onConfig(response);
                    }
                });
        SDKTaskManager.getInstance().executeWorkTask(task);
    }

    private void onConfig(SDKResponseEntry response) {
        boolean plugsLoaded = blockKnown && blockResult;
        if (response == null) {
            loading.set(false);
            if (callback != null) {
                callback.onInitFailure(plugsLoaded);
            }
            return;
        }
        GlobalEntryHolder.getInstance().setResponseCache(response);
        GlobalEntryHolder.getInstance().setSdkInitDone(true);
        // Cleared only after the cache is set, so a racing loadConfig(true) returns on the cache
        // check instead of starting a second request.
        loading.set(false);
        // Caught so the queue still flushes and the callback runs; an advert-plugin throw skips
        // the login plugin.
        try {
            ((AdvertPlugsManager) PluginController.getPlugin(PluginController.advertPluginRemote)).onSdkResponse(response);
            LoginPluginCtrl.getInstance().initLoginPlugin(response);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Runs after the plugins have the config, so queued messages reach initialized receivers;
        // dispatch stops queuing now that the cache is set.
        MsgDeliverQueue.getInstance().flush();
        // When the plugin result comes after the config, SnsSdkController reports the success.
        if (callback != null && blockKnown) {
            callback.onInitSuccess(plugsLoaded);
        }
    }
}
