package com.android.sns.sdk.ab.entry;

import android.content.Context;

import com.android.sns.sdk.SharedPrefsHelper;
import com.android.sns.sdk.base.manager.ContextManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Process-wide cache of the config response and the pre-config, plus a few SDK flags.
 */
public class GlobalEntryHolder {

    /**
     * Built eagerly when the class loads, so getInstance needs no lock.
     */
    private static final GlobalEntryHolder INSTANCE = new GlobalEntryHolder();

    /**
     * These fields are volatile because they are written and read on different threads without
     * locks. Each field is consistent on its own, but the set as a whole is not.
     */
    private volatile SDKResponseEntry responseCache;
    private volatile PreConfigEntry preConfig;
    private volatile boolean sdkInitDone;
    private volatile boolean newGame;

    private GlobalEntryHolder() {
    }

    public static GlobalEntryHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The cached config response, or null before the config has loaded.
     */
    public SDKResponseEntry getResponseCache() {
        return responseCache;
    }

    public void setResponseCache(SDKResponseEntry response) {
        this.responseCache = response;
    }

    public void cachePreConfig(PreConfigEntry entry) {
        this.preConfig = entry;
    }

    public boolean isSdkInitDone() {
        return sdkInitDone;
    }

    public void setSdkInitDone(boolean done) {
        this.sdkInitDone = done;
    }

    /**
     * Set when the game reports a new game with SDK_INIT.
     */
    public void setIsNewGame(boolean newGame) {
        this.newGame = newGame;
    }

    /**
     * The config's "useThirdLogin" value; 0 without a cached config.
     */
    public int useThirdLogin() {
        // Read once into a local so that a concurrent setResponseCache cannot swap the response
        // between the null check and its use.
        SDKResponseEntry response = responseCache;
        if (response != null && response.getGlobalConfig() != null) {
            return response.getGlobalConfig().getUseThirdLogin();
        }
        return 0;
    }

    /**
     * Stores the current time as the last launch time under "imp"/"llt".
     */
    public void saveLaunchTime() {
        Context context = ContextManager.getInstance().getApplicationContext();
        if (context != null) {
            // Stored as milliseconds since the epoch.
            SharedPrefsHelper.putLong(context, "imp", "llt", System.currentTimeMillis());
        }
    }

    /**
     * Reads the law text stored as filesDir/proto/&lt;name&gt; (UTF-8); null if it is absent or
     * unreadable.
     */
    public String getLaw(String name) {
        Context context = ContextManager.getInstance().getApplicationContext();
        if (context == null || name == null) {
            return null;
        }
        File file = new File(new File(context.getFilesDir(), "proto"), name);
        // isFile also rejects directories, so a name that points to a folder gives null.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are collected first and decoded once, so a multibyte character split
            // across two reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Closed here because the try block has no resources. A failure to close is ignored
            // and does not change the returned text.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
