package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;

import com.android.sns.sdk.ab.entry.BiddingPlatformEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Bidding rules: the highest bid over the platforms wins, none bidding fails, a loader's onFinish silences. */
@RunWith(RobolectricTestRunner.class)
public class BiddingRulesTest {

    @Test
    public void highestBidWinsElseAllFailedOrSilence() throws Exception {
        Map<String, BiddingAdLoader> loaders = new HashMap<>();
        loaders.put("a", loader(30));
        loaders.put("b", loader(80));
        loaders.put("c", loader(0));
        assertEquals("80", round(loaders));
        loaders.remove("b");
        loaders.remove("a");
        assertEquals("failed", round(loaders));
        loaders.put("b", loader(80));
        loaders.put("d", loader());
        assertEquals("none", round(loaders));
    }

    /** A loader of the stand-in platform with one channel per price (0 does not bid). */
    private static BiddingAdLoader loader(int... prices) throws Exception {
        StringBuilder channels = new StringBuilder();
        for (int price : prices) {
            channels.append(channels.length() > 0 ? "," : "").append(Ads.channel("p" + price, "99", 111, price));
        }
        BiddingAdLoader loader = new BiddingAdLoader(new BiddingPlatformEntry(new JSONObject(
                ("{'platformName':'demo','channelList':[" + channels + "]}").replace('\'', '"'))));
        loader.load(null);
        return loader;
    }

    /** Runs one round on this thread: the winner's price, "failed", or "none" without callback. */
    private static String round(Map<String, BiddingAdLoader> loaders) {
        final String[] result = {"none"};
        new BiddingThread(1000, loaders, null, new BiddingController.BiddingCallback() {
            @Override
            public void onBidResult(int biddingStatus, SlotAdapter winner) {
                result[0] = "" + winner.getBidPrice();
            }

            @Override
            public void onAllFailed() {
                result[0] = "failed";
            }
        }).run();
        return result[0];
    }
}
