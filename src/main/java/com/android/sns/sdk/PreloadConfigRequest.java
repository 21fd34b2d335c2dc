package com.android.sns.sdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.PreConfigEntry;
import com.android.sns.sdk.base.net.ErrorCode;
import com.android.sns.sdk.base.task.SDKTaskManager;

public class PreloadConfigRequest {
    private static final String TAG = "PreloadConfigRequest";

    public interface PreConfigCallback {
        void onConfigLoaded(PreConfigEntry entry);
    }

    /**
     * Issues a cached GET whose URL is built from the network state and device UUID. Only an entry
     * holding a pre-config is cached globally, but the callback always runs, possibly with null,
     * so callback must be non-null.
     */
    public static void preloadConfig(Context context, final PreConfigCallback callback) {
        String url = FormatUtil.formatRequest(context, NetworkUtil.getNetworkState(context), DeviceIdManager.getUuid(context));
        HttpRequest request = new HttpRequest(url, HttpRequest.METHOD_GET);
        request.setCacheEnabled(true);
        DataFetchTask task = new DataFetchTask(context, request).setCallback(new ResultCallback<PreConfigEntry>() {
            @Override
            public void onResult(@Nullable PreConfigEntry preConfigEntry, ErrorCode code) {
                if (preConfigEntry != null && preConfigEntry.getPreConfig() != null) {
                    GlobalEntryHolder.getInstance().cachePreConfig(preConfigEntry);
                }
                callback.onConfigLoaded(preConfigEntry);
            }
        });
        SDKTaskManager.getInstance().executeWorkTask(task);
    }
}
