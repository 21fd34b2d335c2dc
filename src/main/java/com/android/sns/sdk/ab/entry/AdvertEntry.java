package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * One SDK ad placement of the config ("globalAdvertList" item).
 */
public class AdvertEntry implements IBaseMessageEntry {

    private final String id;
    private final int exposureStyle;
    private final int requestInterval;
    private final String callbackInfo;
    private final LinkedList<ChannelEntry> channelList;

    /**
     * Keys: "id", "exposureStyle", "requestInterval" (seconds), "callbackInfo", "channelList".
     */
    public AdvertEntry(JSONObject json) {
        // No key is required; a missing key gives "" or 0.
        id = json.optString("id");
        exposureStyle = json.optInt("exposureStyle");
        requestInterval = json.optInt("requestInterval");
        callbackInfo = json.optString("callbackInfo");
        // This list is never null, because listFrom returns an empty list when "channelList" is
        // absent.
        channelList = ChannelEntry.listFrom(json.optJSONArray("channelList"));
    }

    /**
     * The advert ID, a numeric string such as "101" or "301".
     */
    public String getID() {
        return id;
    }

    /**
     * 1 banner, 2/6 channel advert, 3 interstitial, 4 reward video, 7 native, 8 advert adapter.
     */
    public int getExposureStyle() {
        return exposureStyle;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public LinkedList<ChannelEntry> getChannelList() {
        return channelList;
    }

    @Override
    public String callbackInfo() {
        return callbackInfo;
    }
}
