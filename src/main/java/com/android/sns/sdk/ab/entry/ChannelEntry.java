package com.android.sns.sdk.ab.entry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * One ad-network slot inside an SDK placement, read from a "channelList" item of the config.
 */
public class ChannelEntry {

    private final String channelPosID;
    private final String snsPlacementID;
    private final int channelNewAp;
    private final int channelOldAp;
    private final int channelUseForm;
    private final int channelPrice;
    /**
     * This is the only field set after construction. It is volatile so that a write on one thread
     * is seen by readers on other threads.
     */
    private volatile float tpPerC;

    /**
     * Keys: "channelPosID", "SNSPlacementID", "channelNewAp", "channelOldAp", "channelUseForm",
     * "channelPrice". A missing key gives "" or 0.
     */
    public ChannelEntry(JSONObject json) {
        channelPosID = json.optString("channelPosID");
        // The key is spelled with a capital "SNS", unlike the field name.
        snsPlacementID = json.optString("SNSPlacementID");
        channelNewAp = json.optInt("channelNewAp");
        channelOldAp = json.optInt("channelOldAp");
        channelUseForm = json.optInt("channelUseForm");
        // optInt also accepts numeric strings; for example, "12" gives 12.
        channelPrice = json.optInt("channelPrice");
    }

    /**
     * Reads every object of the array; null gives an empty list.
     */
    static LinkedList<ChannelEntry> listFrom(JSONArray array) {
        // Items that are not objects are skipped, so the list can be shorter than the array.
        LinkedList<ChannelEntry> list = new LinkedList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new ChannelEntry(item));
                }
            }
        }
        return list;
    }

    /**
     * The third-party slot (position) ID.
     */
    public String getChannelPosID() {
        return channelPosID;
    }

    /**
     * The ID of the SDK advert that owns this channel, e.g. "97", "98" or "99" for preloading.
     */
    public String getSNSPlacementID() {
        return snsPlacementID;
    }

    public int getChannelNewAp() {
        return channelNewAp;
    }

    public int getChannelOldAp() {
        return channelOldAp;
    }

    /**
     * 101 banner, 102 interstitial, 103 video interstitial, 104 splash, 105 reward video, 106 to
     * 109 native, 110 template native, 111 bidding native, 112 float icon.
     */
    public int getChannelUseForm() {
        return channelUseForm;
    }

    /**
     * The bid price a bidding platform offers for this channel.
     */
    public int getChannelPrice() {
        return channelPrice;
    }

    public void setTpPerC(float tpPerC) {
        this.tpPerC = tpPerC;
    }
}
