package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * A preload placement ("preLoadEntryList" item): "97" normal, "98" video.
 */
public class PreLoadEntry {

    private final String id;
    private final boolean preLoadEnable;
    private final int repeatInterval;
    private final LinkedList<ChannelEntry> channelList;

    /**
     * Keys: "id", "preLoadEnable", "repeatInterval" (seconds, 0 for the default), "channelList".
     */
    public PreLoadEntry(JSONObject json) {
        id = json.optString("id");
        // optBoolean also accepts the strings "true" and "false"; any other value, or a missing
        // key, gives false.
        preLoadEnable = json.optBoolean("preLoadEnable");
        // A missing key also gives 0, so an absent key and 0 both mean the default interval.
        repeatInterval = json.optInt("repeatInterval");
        channelList = ChannelEntry.listFrom(json.optJSONArray("channelList"));
    }

    public String getID() {
        return id;
    }

    public boolean isPreLoadEnable() {
        return preLoadEnable;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public LinkedList<ChannelEntry> getChannelList() {
        return channelList;
    }
}
