package com.android.sns.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.android.sns.sdk.base.net.ProgressReport;

/**
 * Reports the battery state once, as the custom event "SDK_BATTERY" with the value
 * "level:&lt;level&gt;/&lt;scale&gt;_status:&lt;status&gt;_plugged:&lt;plugged&gt;", then unregisters itself.
 */
public class BatteryInfoBroadcastReceiver extends BroadcastReceiver {

    public static final String EVENT_BATTERY = "SDK_BATTERY";

    /**
     * One instance reports at most once, although the battery broadcast may arrive repeatedly
     * before unregistering.
     */
    private boolean reported;

    public BatteryInfoBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (reported || intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        reported = true;
        // A missing extra reads as -1. Level 57, scale 100, status 2 and plugged 1 give
        // "level:57/100_status:2_plugged:1".
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        ProgressReport.reportCustomEvent(context, EVENT_BATTERY,
                "level:" + level + "/" + scale + "_status:" + status + "_plugged:" + plugged);
        try {
            context.unregisterReceiver(this);
        } catch (RuntimeException e) {
            // Already unregistered, or registered on another context.
        }
    }
}
