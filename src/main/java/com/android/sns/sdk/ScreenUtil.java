/*
 * Screen helpers that convert between dp and pixels using display density, read the screen size,
 * set immersive full screen and the configured orientation, and clamp a position so a view stays
 * on screen. Given an Activity on API 17 and above, sizes come from the real display metrics;
 * otherwise they come from the resources' metrics. The clamping helpers chain scaleWidth or
 * scaleHeight, then getScreenWidth or getScreenHeight, then clamp.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public final class ScreenUtil {
    private static final String TAG = "ScreenUtil";

    private ScreenUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest whole number. For example, 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.0, giving 28.
        return (int)(dp * getDensity(context) + 0.5F);
    }

    private static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Below API 17, getMetrics leaves out the system decoration. From API 17 on,
        // getRealMetrics gives the full physical size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(dm);
        } else {
            display.getRealMetrics(dm);
        }

        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenHeight(Context context) {
        // Only an Activity gives the real display size. Any other context falls back to resource
        // metrics, which can be smaller than the physical screen.
        if (context != null && context instanceof Activity) {
            return getScreenSize((Activity)context)[1];
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return metrics.heightPixels;
        }
    }

    public static int getScreenWidth(Context context) {
        if (context != null && context instanceof Activity) {
            return getScreenSize((Activity)context)[0];
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return metrics.widthPixels;
        }
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static float getDensityDpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    public static void setFullScreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Hides the status and navigation bars and lays content out as if they were gone. The
        // sticky immersive flag lets a swipe show them briefly before they hide again.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // From API 28, content may extend into the display cutout on the short edges.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(layoutParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }

    }

    public static int pxToDp(Context context, float px) {
        // Rounds the same way as dpToPx. For example, 301 px at density 2.0 is 150.5, plus 0.5 is
        // 151.0, giving 151.
        return (int)(px / getDensity(context) + 0.5F);
    }

    public static float toPixels(Context context, float dp) {
        // Returns the unrounded float, unlike dpToPx.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void applyConfiguredOrientation(Activity activity) {
        PropertyConfig config = PropertyConfig.getInstance();
        if (config != null) {
            // Only "landscape" or "portrait", in any letter case, change the orientation. Any
            // other value, or none, leaves it as it is.
            String orientation = config.getString("ori");
            if ("landscape".equalsIgnoreCase(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            if ("portrait".equalsIgnoreCase(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    }

    public static float dipToPixels(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static double scaleWidth(Activity activity, double dp) {
        // No rounding is applied. scaleHeight reuses this because density is the same on both
        // axes.
        return dp * getDensity(activity);
    }

    public static double scaleHeight(Activity activity, double dp) {
        return scaleWidth(activity, dp);
    }

    /**
     * x in dp, moved so that a view of the given pixel width stays inside the screen.
     */
    public static double clampedX(Activity activity, double x, int width) {
        // For example, x of 100 at density 2.0 scales to 200. On a 1080 px wide screen with a 960
        // px view the limit is 120, so the result is 120. A view wider than the screen makes the
        // limit negative, and the result is 0.
        return clamp(scaleWidth(activity, x), getScreenWidth(activity) - width);
    }

    public static double clampedY(Activity activity, double y, int height) {
        return clamp(scaleHeight(activity, y), getScreenHeight(activity) - height);
    }

    private static double clamp(double value, int max) {
        // The lower bound of 0 is applied last, so the result is never negative, even when max is.
        return Math.max(0, Math.min(value, max));
    }
}
