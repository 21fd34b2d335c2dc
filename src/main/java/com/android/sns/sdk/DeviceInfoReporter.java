/*
 * Sends device details as custom progress events. A one-time device summary is guarded by a
 * shared-preferences flag. Every call also sends a developer-options, USB-debugging and network
 * line and registers a battery-change receiver.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.receiver.BatteryInfoBroadcastReceiver;

public class DeviceInfoReporter {
    private static void reportVmInfo(Context context) {
        // The value reads "dev:<flag>_usb:<flag>@<network info>" and is sent on every reportDevice
        // call.
        String eventId = "sdk2_init_vm";
        ProgressReport.reportCustomEvent(context, eventId,
            "dev:" + DeviceInfo.getDevelopmentEnabled(context)
                + "_usb:" + DeviceInfo.getAdbEnabled(context) + "@"
                + DeviceInfo.getNetworkInfo(context));
    }

    /**
     * 上报设备信息
     *
     * @param context 上下文
     */
    public void reportDevice(Context context) {
        // The "rpdev" flag in the "imp" store is set only after the event is sent, so an exception
        // inside the try leaves it false and the next call tries again.
        boolean devReported = SharedPrefsHelper.getBoolean2(context, "imp", "rpdev");
        if (!devReported) {
            // 获取设备信息
            try {
                StringBuilder deviceInfoBuilder = new StringBuilder();
                // Screen size is measured on the foreground activity when one is known; otherwise
                // the passed context is used.
                Context screenContext = ContextManager.getInstance().getActiveActivity();
                if (screenContext == null) {
                    screenContext = context;
                }
                int width = ScreenUtil.getScreenWidth(screenContext);
                int height = ScreenUtil.getScreenHeight(screenContext);
                // Produces manufacturer|brand|model|Android ID|widthxheight; a 1080 by 2400
                // screen, for example, ends the value in 1080x2400.
                String deviceInfo =
                    deviceInfoBuilder
                        .append(Build.MANUFACTURER)
                        .append("|")
                        .append(Build.BRAND)
                        .append("|")
                        .append(Build.MODEL)
                        .append("|")
                        .append(
                            Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .append("|")
                        .append(width + "x" + height)
                        .toString();
                ProgressReport.reportCustomEvent(context, "SDK_UA", deviceInfo);
                // 记录动作
                SharedPrefsHelper.putBoolean(context, "imp", "rpdev", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reportVmInfo(context);
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BatteryInfoBroadcastReceiver batteryReceiver = new BatteryInfoBroadcastReceiver();
        // A new receiver is registered on each call. ACTION_BATTERY_CHANGED is sticky, so the
        // receiver gets the current battery state right away.
        context.registerReceiver(batteryReceiver, iFilter);
    }
}
