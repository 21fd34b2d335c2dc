package com.android.sns.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.host.HostApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game activity makes AdvertManager's init proxy (MiAdInitializer) init the ad SDK with the "mi" id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AdInitTest {
    @BeforeClass
    public static void server() throws Exception {
        // Starts the shared server that collects reports, once for the whole class.
        SdkHost.startServer();
    }

    @Test
    public void gameActivityInitsTheAdSdk() throws Exception {
        // The SDK must still be disabled here, so the enabling seen below comes from starting the
        // game.
        assertFalse(MiMoInfo.getInstance().isEnabled());
        SdkHost.startGame();
        assertTrue(MiMoInfo.getInstance().isEnabled());
        // the stand-in fails an init without app id, which would report "二次初始化失败-1"
        assertTrue(SdkHost.waitFor(() -> SdkHost.server.getReports().contains("{\"kind\":\"point\",\"event\":\"二次初始化成功\"}")));
    }
}
