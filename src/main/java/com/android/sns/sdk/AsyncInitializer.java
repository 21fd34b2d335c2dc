package com.android.sns.sdk;

/**
 * Initializer whose outcome is delivered as a string to a ResultListener.
 */
public interface AsyncInitializer {

    void onInit();

    void setResultListener(ResultListener resultListener);

    interface ResultListener {
        void onResult(String key);
    }
}
