package com.android.sns.sdk.base.util;

import android.content.Context;

import com.android.sns.sdk.SharedPrefsHelper;

/**
 * Day-change helpers for the launch bookkeeping.
 */
public class TimerUtil {

    /**
     * Set by StartupManager on every launch: true on the first launch of a calendar day.
     */
    public static boolean isNewDay;

    private TimerUtil() {
    }

    /**
     * True when the stored load date equals today; false when no date is stored yet.
     */
    public static boolean isSameDay(Context ctx) {
        String loadDate = SharedPrefsHelper.getLoadDate(ctx);
        // A missing or empty stored date counts as a different day, so the first launch with
        // nothing stored is treated as a new day.
        return StringUtil.isNotEmptyString(loadDate) && loadDate.equals(StringUtil.formatDate());
    }
}
