package com.android.sns.sdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.sns.sdk.base.entry.NormalStringEntry;
import com.android.sns.sdk.base.net.ErrorCode;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.StringUtil;

public class StringDownloader {
    private static HttpRequest buildDownloadRequest(String url) {
        return new HttpRequest(url, HttpRequest.METHOD_DOWNLOAD);
    }

    public interface DownloadCallback {
        void onSuccess(String filePath);

        void onError(ErrorCode code);
    }

    /**
     * Runs as a work task. onSuccess receives the path of the downloaded file. A failed download
     * goes to onError with the task's error code. With a null callback the result is dropped.
     */
    public static void downloadString(Context context, String url, final DownloadCallback callback) {
        HttpRequest req = buildDownloadRequest(url);
        // download data...
        DataFetchTask task = new DataFetchTask(context, req).setCallback(new ResultCallback<NormalStringEntry>() {
            @Override
            public void onResult(@Nullable NormalStringEntry entry, ErrorCode error) {
                if (callback != null) {
                    if (entry != null && StringUtil.isNotEmptyString(entry.getMessage())) {
                        callback.onSuccess(entry.getMessage());
                    } else {
                        callback.onError(error);
                    }
                }
            }
        });
        SDKTaskManager.getInstance().executeWorkTask(task);
    }

}
