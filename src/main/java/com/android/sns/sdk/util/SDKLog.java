package com.android.sns.sdk.util;

/**
 * Global debug-logging switch.
 */
public class SDKLog {

    /**
     * Volatile so a change made on one thread is seen by other threads without locking.
     */
    private static volatile boolean debug;

    private SDKLog() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
