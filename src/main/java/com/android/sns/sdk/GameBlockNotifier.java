package com.android.sns.sdk;

public interface GameBlockNotifier {
    /**
     * The callback gets a single boolean; this interface gives it no fixed meaning.
     */
    void onComplete(BlockCallback callback);

    interface BlockCallback {
        void onResult(boolean result);
    }
}
