/*
 * Runs one HttpRequest through the shared HttpClient and passes the outcome to an optional
 * ResultCallback, on whatever thread runs the task.
 */
package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.net.ErrorCode;
import com.android.sns.sdk.base.ref.ReflectHelper;

public class DataFetchTask implements Runnable {
    private Context context;
    private ResultCallback callback;
    private final HttpRequest request;

    public DataFetchTask(Context context, HttpRequest request) {
        this.context = context;
        this.request = request;
    }

    /**
     * Returns this, so a task can get its callback in the same chain that builds it.
     */
    public DataFetchTask setCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
        return this;
    }

    @Override
    public void run() {
        SdkError err = HttpClient.getInstance().execute(context, request);
        if (callback != null) {
            // Only an HTTP_OK code counts as success. The message and the callback then go to
            // ReflectHelper.getEntryInstance to build the entry; any other code reaches the
            // callback with a null entry.
            if (err != null && ErrorCode.HTTP_OK.equals(err.getCode())) {
                callback.onResult(
                    ReflectHelper.getEntryInstance(callback, err.getMessage()),
                    err.getCode());
            } else {
                callback.onResult(null, err.getCode());
            }
        }
    }
}
