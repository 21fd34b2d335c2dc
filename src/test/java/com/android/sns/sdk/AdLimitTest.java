package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The config's adLimits ("201": 5) stop an advert once it has been shown that often today. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AdLimitTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void advertPastItsLimitDoesNotShow() throws Exception {
        SdkHost.startGame();
        // Five shows reach the limit of 5 for "201". Each waits until the count of "201_203_3"
        // equals i, so shows never overlap.
        for (int i = 1; i <= 5; i++) {
            U3dPlugin.U3dCallIOS("201", "", "");
            final int closed = i;
            assertTrue(SdkHost.waitFor(() -> sent("201_203_3") == closed));
        }
        // A sixth request, one over the limit.
        U3dPlugin.U3dCallIOS("201", "", "");
        // Gives a refused show time to emit any message before counting.
        SdkHost.settle(1000);
        assertEquals(5, sent("201_203_1"));
    }

    private static long sent(String message) {
        // Counts exact matches of the third element of each recorded message.
        return UnityPlayer.getSentMessages().stream().filter(m -> message.equals(m[2])).count();
    }
}
