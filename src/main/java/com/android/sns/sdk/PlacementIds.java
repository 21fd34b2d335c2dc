package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.manager.ContextManager;

public class PlacementIds {

  public static final String PLACEMENT_ID_A = "9489";
  public static final String PLACEMENT_ID_B = "9487";
  public static final String PLACEMENT_ID_C = "9564";
  public static final String PLACEMENT_ID_D = "9606";
  public static final String PLACEMENT_ID_E = "9600";

  /**
   * The constant is passed to AppInfo.isFeatureEnabled, which compares it with the app's companyID.
   */
  public static boolean isSecondaryAppInstalled() {
    Context context = ContextManager.getInstance().getApplicationContext();
    return AppInfo.isFeatureEnabled(context, PLACEMENT_ID_A);
  }

  public static boolean isPrimaryAppInstalled() {
    Context context = ContextManager.getInstance().getApplicationContext();
    // True if either identifier is the app's companyID.
    return AppInfo.isFeatureEnabled(context, PLACEMENT_ID_B) || AppInfo.isFeatureEnabled(
        context, PLACEMENT_ID_C);
  }
}
