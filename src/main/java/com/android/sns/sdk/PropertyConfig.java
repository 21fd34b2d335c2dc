package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.manager.ContextManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's settings, read from .properties files in assets: sns_config.properties (default set)
 * and sns_config_&lt;name&gt;.properties for a named set ("mi", "cmp").
 */
public class PropertyConfig {

    /**
     * Keyed by file name and guarded by the class lock of getInstanceFor. Only configs that loaded
     * successfully are put here.
     */
    private static final Map<String, PropertyConfig> CONFIGS = new HashMap<>();

    private final String fileName;

    private final Properties properties = new Properties();

    private PropertyConfig(String fileName) {
        this.fileName = fileName;
    }

    public static PropertyConfig getInstance() {
        return getInstanceFor(null);
    }

    /**
     * Null when the file cannot be read (also before ContextManager is initialized); nothing is
     * kept then, so a later call tries again.
     */
    public static synchronized PropertyConfig getInstanceFor(String name) {
        // For example, "mi" gives "sns_config_mi.properties" and null gives
        // "sns_config.properties".
        String fileName = name == null ? "sns_config.properties" : "sns_config_" + name + ".properties";
        PropertyConfig config = CONFIGS.get(fileName);
        if (config == null) {
            config = new PropertyConfig(fileName);
            if (!config.load()) {
                return null;
            }
            CONFIGS.put(fileName, config);
        }
        return config;
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }

    /**
     * Reads the file again; if that fails the values read before stay.
     */
    public void reload() {
        load();
    }

    /**
     * This locks on the instance, so reload calls on one config do not overlap.
     */
    private synchronized boolean load() {
        Context context = ContextManager.getInstance().getApplicationContext();
        if (context == null) {
            return false;
        }
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            // Parsing goes into a fresh Properties first, so a read error partway through leaves
            // the old values untouched.
            Properties loaded = new Properties();
            loaded.load(reader);
            // Clearing before copying drops keys that were removed from the file since the last
            // load.
            properties.clear();
            properties.putAll(loaded);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
