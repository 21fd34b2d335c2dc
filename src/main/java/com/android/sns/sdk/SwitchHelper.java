package com.android.sns.sdk;

import android.content.Context;

/**
 * Channel switches used by the login flow.
 */
public final class SwitchHelper {

    private SwitchHelper() {
    }

    /**
     * Same check as AppInfo.isFeatureEnabled: true when id equals the app's companyID.
     */
    public static boolean isSwitchOn(Context context, String id) {
        return AppInfo.isFeatureEnabled(context, id);
    }
}
