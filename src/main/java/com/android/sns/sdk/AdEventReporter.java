package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.net.ProgressReport;

public class AdEventReporter {

    /**
     * For bids, types 0–4 become 19–23 and other types pass unchanged. The event code is style +
     * "00"/"01" + two-digit type, so style "7" with a bid and type "4" gives "70123". adType must
     * not be null. Only the first ecpm value is reported.
     */
    public static void reportAdEvent(Context context, String adType, String eventId, boolean isBid, String advertStyle, String sceneId, String strargs, int... ecpm) {
        String bidStr = "00";
        if (isBid) {
            bidStr = "01";
            if (adType.equalsIgnoreCase("4")) {
                adType = "23";
            }
            if (adType.equalsIgnoreCase("3")) {
                adType = "22";
            }
            if (adType.equalsIgnoreCase("0")) {
                adType = "19";
            }
            if (adType.equalsIgnoreCase("1")) {
                adType = "20";
            }
            if (adType.equalsIgnoreCase("2")) {
                adType = "21";
            }
        }
        // 事件编码中的类型补足两位，上报的类型保持原值
        String paddedType = adType;
        // A type of two or more characters is used as is.
        if (paddedType.length() == 1) {
            paddedType = "0" + paddedType;
        }
        String eventCode = advertStyle + bidStr + paddedType;
        if (ecpm != null && ecpm.length > 0) {
            ProgressReport.reportAdEventWithBid(context, sceneId, eventId, strargs, eventCode, adType, ecpm[0]);
        } else {
            ProgressReport.reportAdEvent(context, sceneId, eventId, strargs, eventCode, adType);
        }
    }

}
