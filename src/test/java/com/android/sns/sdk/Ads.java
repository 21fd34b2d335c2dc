package com.android.sns.sdk;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the ad tests: what the game and the server received, and configs written in short. */
final class Ads {
    private Ads() {
    }

    /** The game's messages so far, each "method:message", e.g. "OnSdkEvent:301_205_1". */
    static List<String> game() {
        List<String> list = new ArrayList<>();
        for (String[] sent : UnityPlayer.getSentMessages()) {
            list.add(sent[1] + ":" + sent[2]);
        }
        return list;
    }

    static boolean got(String... messages) {
        for (String message : messages) {
            if (!game().contains(message)) return false;
        }
        return true;
    }

    /** How many ad reports of this event (advert or placement id) and ad type the server got. */
    static int reports(String event, String adType) {
        int count = 0;
        for (String report : SdkHost.server.getReports()) {
            if (report.contains("\"event\":\"" + event + "\"") && report.contains("\"adType\":\"" + adType + "\"")) count++;
        }
        return count;
    }

    static SDKResponseEntry config(String json) {
        SDKResponseEntry entry = new SDKResponseEntry();
        entry.parse(json.replace('\'', '"'));
        return entry;
    }

    /** A channel item of the config: position id, placement, new ap = use form, price. */
    static String channel(String pos, String placement, int form, int price) {
        return String.format("{'channelPosID':'%s','SNSPlacementID':'%s','channelNewAp':%d,'channelUseForm':%d,"
                + "'channelPrice':%d}", pos, placement, form, form, price);
    }

    /** An advert item of the config with one channel. */
    static String advert(String id, int style, String pos, int form) {
        return String.format("{'id':'%s','exposureStyle':%d,'channelList':[%s]}", id, style, channel(pos, id, form, 0));
    }

    static ChannelEntry entry(String pos, String placement, int form, int price) throws Exception {
        return new ChannelEntry(new JSONObject(channel(pos, placement, form, price).replace('\'', '"')));
    }
}
