package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Interstitials show, reload the stored banner while shown and pause it on close; the exit-game ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class InterstitialTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void interstitialsReloadThenPauseTheBanner() throws Exception {
        SdkHost.startGame();
        U3dPlugin.U3dCallIOS("101", "", "");
        // The banner has to be up before the interstitials, which reload it while they show.
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:101_202_1")));
        UnityPlayer.clearSentMessages();
        assertEquals("interstitial_201", U3dPlugin.U3dCallIOS("201", "", ""));
        // the banner reloads and shows anew while the interstitial shows
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:201_203_1", "OnSdkMessage:201", "OnSdkEvent:201_203_3",
                "OnSdkEvent:101_202_1")));
        // Clear, so that the check after the settle sees only what came after the first
        // interstitial.
        UnityPlayer.clearSentMessages();
        assertEquals("video_interstitial_202", U3dPlugin.U3dCallIOS("202", "", ""));
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:202_203_1", "OnSdkEvent:202_203_3")));
        // Leave time for a late banner show to arrive before asserting that none came.
        SdkHost.settle(300);
        // the close of the first one paused the banner
        assertFalse(Ads.got("OnSdkEvent:101_202_1"));
        UnityPlayer.clearSentMessages();
        U3dPlugin.U3dCallIOS("505", "", "");
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:260_203_1", "OnSdkEvent:260_203_3")));
    }
}
