package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.task.SDKTaskManager;

import java.io.File;

/**
 * A small key/value store in files under filesDir, kept apart from shared preferences.
 */
public final class StorageUtil {

    /**
     * The prefix keeps these files apart from others in filesDir. For example, key "a" is stored
     * in the file sns_store_a.
     */
    private static final String PREFIX = "sns_store_";

    private StorageUtil() {
    }

    /**
     * "" when nothing is stored under key.
     */
    public static String load(Context context, String key) {
        // readFile is reached only when the file exists; a missing file returns "" here instead.
        if (!new File(context.getFilesDir(), PREFIX + key).exists()) {
            return "";
        }
        return FileStorage.readFile(context, PREFIX + key);
    }

    /**
     * Writes on the SDK worker, so a load right after may not see the value yet.
     */
    public static void saveAsync(final Context context, final String key, final String value) {
        SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
            @Override
            public void run() {
                FileStorage.writeFile(context, PREFIX + key, value);
            }
        });
    }
}
