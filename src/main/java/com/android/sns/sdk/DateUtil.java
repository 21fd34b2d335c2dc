/*
 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone and tests whether a time falls
 * on the current calendar day.
 */
package com.android.sns.sdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String formatDate(long millis) {
        Date date = new Date(millis);
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe.
        return (new SimpleDateFormat("yyyy-MM-dd")).format(date);
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        return (new SimpleDateFormat("yyyy-MM-dd")).format(date);
    }

    public static boolean isToday(long millis) {
        return getTodayDate().equals(formatDate(millis));
    }
}
