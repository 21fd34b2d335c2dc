/*
 * Loads a native library by name through System.loadLibrary; not instantiable.
 */
package com.android.sns.sdk;

public final class NativeLoader {
    private NativeLoader() {
        super();
    }

    public static void loadLibrary(String str) {
        System.loadLibrary(str);
    }
}
