package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The config's bidding platform is loaded and a bidding round hands its adapter to the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BiddingTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void biddingRoundAnswersWithTheLoadedPlatform() throws Exception {
        UnityPlayerActivity game = SdkHost.startGame();
        assertTrue(BiddingController.getInstance().hasPlatforms());
        AtomicReference<SlotAdapter> winner = new AtomicReference<>();
        BiddingController.getInstance().startBidding(game, 1000, new BiddingController.BiddingCallback() {
            @Override
            public void onBidResult(int biddingStatus, SlotAdapter adapter) {
                assertEquals(BiddingController.BiddingCodes.STATUS_OK, biddingStatus);
                winner.set(adapter);
            }

            @Override
            public void onAllFailed() {
            }
        });
        assertTrue(SdkHost.waitFor(() -> winner.get() != null));
        assertEquals("pos_bid_demo", winner.get().getChannelEntry().getChannelPosID());
        assertEquals(50, winner.get().getBidPrice());
    }
}
