package com.android.sns.sdk;

public interface FileCipherListener {
    void onComplete(ResultCallback callback);

    interface ResultCallback {
        void onResult(boolean result);
    }
}
