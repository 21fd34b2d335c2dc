package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The config's preload entries fill the slots and the "99" pending slot; a poll hands out and reloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PreloadTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void preloaderFillsSlotsAndHandsThemOut() throws Exception {
        UnityPlayerActivity game = SdkHost.startGame();
        AdPreLoader preLoader = AdPreLoader.getInstance();
        // "99" starts 5 s after the config
        assertTrue(SdkHost.waitFor(() -> Ads.reports("99", "23") == 1));
        assertEquals(1, Ads.reports("97", "23"));
        assertEquals(1, Ads.reports("98", "23"));
        assertTrue(preLoader.isPreloaded(game, "105", false, false));
        assertTrue(preLoader.isPreloaded(game, "102", true, false));
        BaseAdAdapter adapter = preLoader.pollAdapter("201", "102", true, false, "102");
        assertTrue(adapter instanceof InterstitialAdapter && adapter.isReady());
        assertFalse(preLoader.isPreloaded(game, "102", true, false));
        // the poll asked for a reload of the slot
        assertTrue(SdkHost.waitFor(() -> preLoader.isPreloaded(game, "102", true, false) && Ads.reports("97", "23") == 2));
        assertTrue(preLoader.takePendingAdapter() instanceof MiNativeTemplateAdapter);
    }
}
