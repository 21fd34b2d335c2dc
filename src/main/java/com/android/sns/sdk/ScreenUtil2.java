package com.android.sns.sdk;

import android.app.Activity;

/**
 * Maps button config units (dp) to pixels and keeps views on screen.
 */
public final class ScreenUtil2 {

    private ScreenUtil2() {
    }

    public static double scaleWidth(Activity activity, double dp) {
        return dp * ScreenUtil.getDensity(activity);
    }

    public static double scaleHeight(Activity activity, double dp) {
        return scaleWidth(activity, dp);
    }

    /**
     * x in dp, moved so that a view of the given pixel width stays inside the screen.
     */
    public static double clampedX(Activity activity, double x, int width) {
        return clamp(scaleWidth(activity, x), ScreenUtil.getScreenWidth(activity) - width);
    }

    public static double clampedY(Activity activity, double y, int height) {
        return clamp(scaleHeight(activity, y), ScreenUtil.getScreenHeight(activity) - height);
    }

    private static double clamp(double value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
