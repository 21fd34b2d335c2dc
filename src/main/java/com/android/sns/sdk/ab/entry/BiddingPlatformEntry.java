package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * A bidding platform ("bidPlatformList" item) with its channels.
 */
public class BiddingPlatformEntry {

    private final String platformName;
    private final LinkedList<ChannelEntry> channelList;

    /**
     * Keys: "platformName", "channelList".
     */
    public BiddingPlatformEntry(JSONObject json) {
        // A missing name gives "".
        platformName = json.optString("platformName");
        // This list is never null; an absent array gives an empty list.
        channelList = ChannelEntry.listFrom(json.optJSONArray("channelList"));
    }

    public String getPlatformName() {
        return platformName;
    }

    public LinkedList<ChannelEntry> getChannelList() {
        return channelList;
    }
}
