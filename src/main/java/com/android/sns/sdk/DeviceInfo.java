package com.android.sns.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.base.util.StringUtil;

public final class DeviceInfo {

  private DeviceInfo() {
  }

  /**
   * Returns "1" or "0" as text. A missing setting reads as "0".
   */
  public static String getDevelopmentEnabled(Context context) {
    return String.valueOf(
        Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0));
  }

  @SuppressLint("MissingPermission")
  public static String getDeviceId(Context context) {
    try {
      boolean hasPermission = PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
      if (hasPermission) {
        TelephonyManager manager = (TelephonyManager)
            context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // On API 26 to 28, getImei is tried by reflection first. getDeviceId is the fallback for a
        // null, non-String or empty result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
          Object imei = ReflectHelper.invokeMethodWithReturn(manager, "getImei", new Class[0],new Object[0]);
          if (imei != null && imei instanceof String && StringUtil.isNotEmptyString(imei.toString())) {
            return imei.toString();
          } else {
            return manager.getDeviceId();
          }
        }
        return manager.getDeviceId();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String getNetworkInfo(Context context) {
    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Fields are joined with an underscore prefix, e.g. "NetworkOperator:X_NetworkOperatorName:Y".
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("NetworkOperator:" + manager.getNetworkOperator());
    stringBuffer.append("_NetworkOperatorName:" + manager.getNetworkOperatorName());
    stringBuffer.append("_SimCountryIso:" + manager.getSimCountryIso());
    stringBuffer.append("_SimOperator:" + manager.getSimOperator());
    stringBuffer.append("_SimOperatorName:" + manager.getSimOperatorName());
    return stringBuffer.toString();
  }

  public static String getAdbEnabled(Context context) {
    return String.valueOf(
        Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0));
  }
}
