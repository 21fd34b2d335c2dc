package com.android.sns.sdk;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginClassLoader extends DexClassLoader {
    /**
     * Optimized output goes to an "odex" folder under the app's files directory (made if missing), with
     * no native library path. The app's class loader is the parent, so it is asked first.
     */
    public PluginClassLoader(Context context, String dexPath) {
        this(dexPath, odexDir(context), null, context.getClassLoader());
    }

    private static String odexDir(Context context) {
        File dir = new File(context.getFilesDir(), "odex");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public PluginClassLoader(Context context, String dexPath, String optimizedDirectory) {
        this(dexPath, optimizedDirectory, null, context.getClassLoader());
    }

    private PluginClassLoader(String dexPath, String optimizedDirectory,
                              String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
