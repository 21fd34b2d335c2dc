/*
 * Keeps device identifiers (a generated uuid, IMEI and OAID) in an in-memory map, in shared
 * preferences via SharedPrefsHelper, and for the uuid also in StorageUtil. The init methods fill
 * these stores at start-up; the getters read preferences first and fall back to the map. The uuid
 * is copied back into whichever store lacks it, so it survives loss of either persisted copy.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.os.Build;

import com.android.sns.sdk.base.util.StringUtil;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceIdManager {
    private static final String TAG = "IDManager";
    /**
     * Memory copy keyed by SdkConstants keys; missing keys read as an empty string.
     */
    private ConcurrentHashMap<String, String> cache;

    public static DeviceIdManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private DeviceIdManager() {
        this.cache = new ConcurrentHashMap<>();
    }

    /**
     * @Depiction 初始化uuid
     */
    public static void initUuid(Context context) {
        // Preferences are read first, then StorageUtil; a value found only in StorageUtil is
        // copied into preferences.
        String uuid = "";
        String stored = SharedPrefsHelper.getGspString(context, SdkConstants.UUID_KEY);
        if (!StringUtil.isNotEmptyString(stored)) {
            stored = StorageUtil.load(context, SdkConstants.UUID_KEY);
            if (StringUtil.isNotEmptyString(stored)) {
                SharedPrefsHelper.putGspString(context, SdkConstants.UUID_KEY, stored);
            }
        }

        // A stored value without the YYDS prefix is replaced by a fresh one.
        if (StringUtil.isNotEmptyString(stored) && stored.startsWith("YYDS")) {
            getInstance().putValue(SdkConstants.UUID_KEY, stored);
            uuid = StorageUtil.load(context, SdkConstants.UUID_KEY);
            if (!StringUtil.isNotEmptyString(uuid)) {
                StorageUtil.saveAsync(context, SdkConstants.UUID_KEY, stored);
            }
        } else {
            // A random UUID with hyphens removed is 32 hex digits, so the result is 36 characters
            // long.
            uuid = "YYDS" + UUID.randomUUID().toString().trim().replace("-", "");
            getInstance().putValue(SdkConstants.UUID_KEY, uuid);
            SharedPrefsHelper.putGspString(context, SdkConstants.UUID_KEY, uuid);
            StorageUtil.saveAsync(context, SdkConstants.UUID_KEY, uuid);
        }
    }

    /**
     * @Depiction 获取id
     */
    public static String getDeviceId(Context context) {
        String oaid = getCachedId(context, SdkConstants.OAID_KEY);
        // From Android 10 (Q) only the OAID is used; older versions fall back to the IMEI, and "0"
        // is returned when nothing is known.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return StringUtil.isNotEmptyString(oaid) ? oaid : "0";
        } else {
            String imei = getCachedId(context, SdkConstants.IMEI_KEY);
            String deviceId = "0";
            if (StringUtil.isNotEmptyString(oaid)) {
                deviceId = oaid;
            } else if (StringUtil.isNotEmptyString(imei)) {
                deviceId = imei;
            }
            return deviceId;
        }
    }

    /**
     * @Depiction 获取uuid
     */
    public static String getUuid(Context context) {
        String uuid = getCachedId(context, SdkConstants.UUID_KEY);
        // When neither preferences nor memory has a uuid, StorageUtil is tried and a hit is copied
        // into memory and preferences.
        if (!StringUtil.isNotEmptyString(uuid)) {
            String stored = StorageUtil.load(context, SdkConstants.UUID_KEY);
            uuid = stored;
            if (StringUtil.isNotEmptyString(stored)) {
                getInstance().putValue(SdkConstants.UUID_KEY, stored);
                SharedPrefsHelper.putGspString(context, SdkConstants.UUID_KEY, stored);
                uuid = stored;
            }
        }

        return uuid;
    }

    public void putValue(String key, String value) {
        // Null keys or values are ignored, since ConcurrentHashMap rejects nulls.
        if (this.cache != null && key != null && value != null) {
            this.cache.put(key, value);
        }

    }

    public String getValue(String key) {
        if (this.cache != null && this.cache.containsKey(key)) {
            return this.cache.get(key);
        } else {
            return "";
        }
    }

    public static void initImei(Context context) {
        String imei = SharedPrefsHelper.getGspString(context, SdkConstants.IMEI_KEY);
        // The IMEI is read from the device only when preferences have none, then persisted so
        // later starts reuse it.
        if (!StringUtil.isNotEmptyString(imei)) {
            imei = DeviceInfo.getDeviceId(context);
            SharedPrefsHelper.putGspString(context, SdkConstants.IMEI_KEY, imei);
        }

        getInstance().putValue(SdkConstants.IMEI_KEY, imei);
    }

    public static void cacheOaid(Context context, String oaid) {
        // Empty OAIDs are ignored, so a known value is never overwritten with an empty one.
        if (StringUtil.isNotEmptyString(oaid)) {
            getInstance().putValue(SdkConstants.OAID_KEY, oaid);
            SharedPrefsHelper.putGspString(context, SdkConstants.OAID_KEY, oaid);
        }

    }

    private static String getCachedId(Context context, String key) {
        String stored = SharedPrefsHelper.getGspString(context, key);
        return StringUtil.isNotEmptyString(stored) ? stored : getInstance().getValue(key);
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class is first used.
         */
        private static volatile DeviceIdManager idManager = new DeviceIdManager();

        private InstanceHolder() {
        }

        public static DeviceIdManager getInstance() {
            return idManager;
        }
    }
}
