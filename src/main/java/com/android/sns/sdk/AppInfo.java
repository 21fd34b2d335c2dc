package com.android.sns.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the host app's settings: manifest meta-data ("appID", "companyID"), label and version.
 */
public final class AppInfo {

    private AppInfo() {
    }

    /**
     * The application meta-data value as text (numbers arrive as Integer); "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // The null check makes a key present with a null value give "" rather than "null".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged and ends in "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A channel switch: true when id equals the app's companyID.
     */
    public static boolean isFeatureEnabled(Context context, String id) {
        // A null id is always false.
        return id != null && id.equals(getMetaData(context, "companyID"));
    }

    /**
     * The application label; the package name when the app has none.
     */
    public static String getGameName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" when the package info can't be read.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // With flags 0, only basic fields such as versionName and versionCode are filled.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
