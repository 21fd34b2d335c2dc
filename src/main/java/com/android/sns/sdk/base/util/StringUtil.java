package com.android.sns.sdk.base.util;

import com.android.sns.sdk.DateUtil;

/**
 * String helpers.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * True only for a non-null string with at least one character; whitespace counts.
     */
    public static boolean isNotEmptyString(String s) {
        // Whitespace-only input such as " " passes, so callers that need visible text must trim
        // first.
        return s != null && s.length() > 0;
    }

    /**
     * Today's date as "yyyy-MM-dd", the format TimerUtil.isSameDay compares.
     */
    public static String formatDate() {
        return DateUtil.getTodayDate();
    }
}
