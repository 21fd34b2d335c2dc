/*
 * Static helpers that check runtime permissions and the draw-over-other-apps permission, choosing
 * the API by the running Android version. The overlay check on 6.0–8.0 does not rely on Settings
 * alone when it reports false; it confirms by adding and removing an invisible test window.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtil {

    public static final int REQUEST_CODE = 100;

    private PermissionUtil() {
        // 工具类，防止实例化
    }

    /**
     * 在Activity中检测当前权限是否被用户拒绝但未勾选不再提醒。
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 判断单个权限是否已授予。<p>
     * 运行在 Android 6.0 及以上时使用 {@link ContextCompat#checkSelfPermission(Context, String)}，
     * 运行在低版本时调用 {@link PackageManager#checkPermission(String, String)}。
     */
    public static boolean hasPermission(Context context, String permission) {
        // Android 6.0 (M) and later grant permissions at runtime, so the current grant state is
        // read through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return checkPermissionCompat(context, permission);
    }

    private static boolean checkPermissionCompat(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Before 6.0 the check is made against this app's own package through PackageManager.
        return pm.checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断悬浮窗（覆盖层）权限是否已授予。<ul>
     * <li>低于 Android 6.0 恒返回 true。
     * <li>Android 8.1 及以上直接使用 {@link Settings#canDrawOverlays(Context)} 判断。
     * <li>Android 6.0 ~ 8.0 先调用该接口判断，未授予时再通过创建临时悬浮窗的方式做二次判断。
     * </ul>
     */
    public static boolean canDrawOverlays(Context context) {
        //6.0以下默认申请权限成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // On 8.1 and later, the Settings answer is returned as is, with no second check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return Settings.canDrawOverlays(context);
        }
        // On 6.0–8.0, a true answer is accepted at once, while a false answer is confirmed below.
        if (Settings.canDrawOverlays(context)) {
            return true;
        }
        try {
            WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Without a window service no test window can be added, so the permission is treated
            // as absent.
            if (mgr == null) return false;
            View viewToAdd = new View(context);
            final WindowManager.LayoutParams params;
            //8.0特殊处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The test window is 0×0, not focusable or touchable, and transparent, so it
                // neither shows nor takes input; from 8.0 it must use the application-overlay
                // type.
                params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSPARENT);
            } else {
                params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSPARENT);
            }
            viewToAdd.setLayoutParams(params);
            // If addView succeeds, overlays are allowed and the view is removed at once. Any
            // exception thrown here returns false.
            mgr.addView(viewToAdd, params);
            mgr.removeView(viewToAdd);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
