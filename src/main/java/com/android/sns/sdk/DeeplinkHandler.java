package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;

import java.util.List;
import java.util.Random;

public class DeeplinkHandler {

    private final static String TAG = "DeeplinkAppStrategyHandle";

    /**
     * Event names for ProgressReport: active after a resolved launch, active_fail when nothing
     * resolves, logo_passive for an incoming link.
     */
    private static final String EVENT_BG_DEEPLINK_ACTIVE = "sdk2_bg_deeplink_active";
    public static final String EVENT_BG_DEEPLINK_START = "sdk2_bg_deeplink_start";
    private static final String EVENT_BG_DEEPLINK_ACTIVE_FAIL = "sdk2_bg_deeplink_active_fail";
    private static final String EVENT_LOGO_DEEPLINK_PASSIVE = "sdk2_logo_deeplink_passive";


    /**
     * Does nothing when packageName is empty or there is no top activity; launchIndex only feeds
     * the tracking number.
     */
    public static void launchDeeplink(String packageName, int launchIndex) {
        Activity activity = ContextManager.getInstance().getTopActivity();
        if(!TextUtils.isEmpty(packageName)) {
            if(activity != null) {
                String appId = AppInfo.getMetaData(activity.getApplicationContext(), "appID");
                String companyId = AppInfo.getMetaData(activity.getApplicationContext(), "companyID");
                String appVersionCode = String.valueOf(AppInfo.getVersionCode(activity));
                String appVersionName = AppInfo.getVersionName(activity);
                String oaid = DeviceIdManager.getDeviceId(activity.getApplicationContext());
                String uuid = DeviceIdManager.getUuid(activity.getApplicationContext());
                String no = buildDeeplinkNo(activity.getApplicationContext(), launchIndex, packageName);
                Uri uri = Uri.parse("sns://" + packageName + ":9000/logo?"
                        + "appID=" + appId + "&"
                        + "channelID=" + companyId + "&"
                        + "appVersionCode=" + appVersionCode + "&"
                        + "appVersionName=" + appVersionName + "&"
                        + "oaid=" + oaid + "&"
                        + "uuid=" + uuid + "&"
                        + "no=" + no
                );

                PackageManager pm = activity.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // A link to this app stays implicit and runs in the caller's task. A link to
                // another app is pinned to that package before it is resolved, so no other
                // handler of the scheme receives it, and it starts in a new task.
                if (!SnsApplication.getInstance().getAppContext().getPackageName().equals(packageName)) {
                    intent.setPackage(packageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // An empty list means no activity accepts the intent, so startActivity is skipped
                // and the failure event is reported instead.
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
                boolean match = !resolveInfos.isEmpty();
                if (match) {
                    // The intent starts from the active activity, while the lookup above used the
                    // top activity's PackageManager.
                    ContextManager.getInstance().getActiveActivity().startActivity(intent);
                    // 上报激活
                    ProgressReport.reportCustomEvent(activity.getApplicationContext(), EVENT_BG_DEEPLINK_ACTIVE, buildDeeplinkExData(appId, companyId, appVersionName, oaid, uuid, no));
                } else {
                    ProgressReport.reportCustomEvent(activity.getApplicationContext(), EVENT_BG_DEEPLINK_ACTIVE_FAIL, buildDeeplinkExData(appId, companyId, appVersionName, oaid, uuid, no));
                }
            }
        }
    }

    /**
     * Example: appId A1, companyId C2, version 1.0, oaid O, uuid U and number N give
     * "avid:A1_cpid:C2_ve:1.0_oaid:O_uuid:U_exdata:N"; a null part is appended as "null".
     */
    private static String buildDeeplinkExData(String appId, String companyId, String appVersionName, String oaid, String uuid, String deeplinkNo) {
        return new StringBuilder().append("avid:").append(appId).append("_")
                .append("cpid:").append(companyId).append("_")
                .append("ve:").append(appVersionName).append("_")
                .append("oaid:").append(oaid).append("_")
                .append("uuid:").append(uuid).append("_")
                .append("exdata:").append(deeplinkNo).toString();
    }

    /**
     * The result is the target package, appID, companyID, the launch index padded to 3 digits, the
     * current millis, and a random 0–99 padded to 3 digits. Example: launch index 7 and random 42 give
     * "...007<millis>042". A launch index above 999 takes more than 3 digits.
     */
    private static String buildDeeplinkNo(Context context, int launchIndex, String targetPackage) {
        // Re-reads the same meta-data that launchDeeplink read, so the number and the URI agree on
        // appID and companyID.
        String appId = AppInfo.getMetaData(context.getApplicationContext(), "appID");
        String companyId = AppInfo.getMetaData(context.getApplicationContext(), "companyID");
        Random random = new Random();
        return new StringBuilder().append(targetPackage).
                append(appId).
                append(companyId).
                append(String.format("%03d", launchIndex)).
                append(System.currentTimeMillis()).
                append(String.format("%03d", random.nextInt(100))).toString();
    }

    /**
     * A null uri reports nothing; a query parameter absent from the uri comes back null and shows
     * as "null" in the event data.
     */
    public static void reportPassiveLogo(Context context, Uri uri) {
        if (uri != null) {
            String appId = uri.getQueryParameter("appID");
            String companyId = uri.getQueryParameter("channelID");
            String appVersionName = uri.getQueryParameter("appVersionName");
            String oaid = uri.getQueryParameter("oaid");
            String uuid = uri.getQueryParameter("uuid");
            String no = uri.getQueryParameter("no");
            ProgressReport.reportCustomEvent(context.getApplicationContext(), EVENT_LOGO_DEEPLINK_PASSIVE, buildDeeplinkExData(appId, companyId, appVersionName, oaid, uuid, no));
        }
    }
}
