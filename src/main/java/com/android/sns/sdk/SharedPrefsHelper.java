/*
 * Static helpers that read and write named SharedPreferences files in private mode, by file name
 * and key. Each write opens an editor, sets one value or clears the file, and calls commit, which
 * writes synchronously; its boolean result is not checked. The Gsp and load-date helpers fix the
 * file to SdkConstants.GSP_KEY, and the add helpers read the stored value and write back the
 * changed one.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.sns.sdk.base.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefsHelper {
    public static boolean getBoolean2(Context context, String name, String key) {
        // A missing key reads as false.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static Set<String> getStringSet2(Context context, String name, String key) {
        // A missing key reads as null, not an empty set.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getStringSet(key, null);
    }

    public static void setInt(Context context, String name, String key, int val) {
        putInt(context, name, key, val);
    }

    public static void addToInt(Context context, String name, String key, int val) {
        // A missing key counts as 0, so the first call stores val; stored 3 with val 2 becomes 5,
        // a negative val subtracts, and sums past the int range wrap as Java int arithmetic does.
        int origin = getInt2(context, name, key, 0);
        val = origin + val;
        putInt(context, name, key, val);
    }


    public static void putInt(Context context, String name, String key, int val) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public static int getInt2(Context context, String name, String key, int defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
    }


    public static String getString2(Context context, String name, String key, String defVal) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
                .getString(key, defVal);
    }


    public static void putString(Context context, String name, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static long getLong2(Context context, String name, String key, long defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }


    public static void putBoolean(Context context, String name, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * 读取特定SP字符串
     *
     * @param context
     * @param key
     * @return
     */
    public static String getGspString(Context context, String key) {
        // Returns an empty string, not null, when the key is absent.
        return getString2(context, SdkConstants.GSP_KEY, key, "");
    }

    /**
     * 往特定SP中放置字符串
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putGspString(Context context, String key, String value) {
        putString(context, SdkConstants.GSP_KEY, key, value);
    }


    /**
     * 记录当前日期
     *
     * @param context
     */
    public static void markLoadDate(Context context) {
        // Overwrites any earlier date with the text StringUtil.formatDate produces.
        putString(context, SdkConstants.GSP_KEY, SdkConstants.LD_KEY, StringUtil.formatDate());
    }


    public static String getLoadDate(Context context) {
        // An empty string means no date has been marked since the file was created or cleared.
        return getString2(context, SdkConstants.GSP_KEY, SdkConstants.LD_KEY, "");
    }

    public static void putStringSet(Context context, String name, String key, Set<String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putStringSet(key, values);
        editor.commit();
    }


    public static int getIntValue(Context context, String name, String key, int defValue) {
        return getInt2(context, name, key, defValue);
    }

    public static void addToStringSet(Context context, String name, String key, String newVal) {
        Set<String> set = getStringSet2(context, name, key);
        // A missing set starts empty, so the first call stores a one-element set; adding a value
        // already present leaves the stored contents unchanged.
        if (set == null) {
            set = new HashSet<>();
        } else {
            // A copy: the editor sees no change in the instance the preferences hand out.
            set = new HashSet<>(set);
        }
        set.add(newVal);
        putStringSet(context, name, key, set);
    }


    /**
     * 清除指定名称的SharedPreferences
     *
     * @param context
     * @param name    SharedPreference 名称
     */
    public static void clearPrefs(Context context, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        // Removes every key in the named file; later writes to the same name work as before.
        editor.clear();
        editor.commit();
    }


    public static void clearMultiplePrefs(Context context, String... prefNames) {
        // Null or empty input does nothing; each name is cleared with its own commit, in the order
        // given.
        if (prefNames != null && prefNames.length > 0) {
            for (int i = 0; i < prefNames.length; i++) {
                clearPrefs(context, prefNames[i]);
            }
        }
    }
}
