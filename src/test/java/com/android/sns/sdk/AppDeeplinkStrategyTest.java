package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.stream.Collectors;

/** With an APC entry, the game in the background deep-links its packages in turn; the link reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AppDeeplinkStrategyTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void backgroundLaunchesEachPackageAfterTheCoolingTime() throws Exception {
        SdkHost.startGame();
        ActivityController<UnityPlayerActivity> game = SdkHost.game;
        GlobalEntryHolder.getInstance().setResponseCache(QuickAppStrategyTest.config("{\"apc\":{\"pkgs\":"
                + "[{\"pkg\":\"com.example.one\"},{\"pkg\":\"com.example.two\"}],\"cooling\":1,\"count\":2}}"));
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName one = new ComponentName("com.example.one", "com.example.one.Logo");
        pm.addActivityIfNotPresent(one);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("sns"); // any sns link: two's link resolves here, but not pinned to two
        pm.addIntentFilterForActivity(one, filter);

        game.pause().stop();
        SdkHost.settle(600);
        assertNull(shadowOf(game.get()).getNextStartedActivity()); // the cooling time is in seconds
        assertTrue(SdkHost.waitFor(() -> shadowOf(game.get()).peekNextStartedActivity() != null));
        Intent launched = shadowOf(game.get()).getNextStartedActivity();
        assertEquals("com.example.one", launched.getPackage());
        assertTrue(launched.getDataString(), launched.getDataString().startsWith(
                "sns://com.example.one:9000/logo?appID=10001&channelID=1000&appVersionCode="));
        game.restart().resume();
        SdkHost.settle(1500);
        assertTrue(events("sdk2_bg_deeplink_active_fail").isEmpty());
        game.pause().stop();
        assertTrue(SdkHost.waitFor(() -> !events("sdk2_bg_deeplink_active_fail").isEmpty()));
        SdkHost.settle(1500); // count 2: no third launch
        assertEquals(1, events("sdk2_bg_deeplink_active").size());
        assertEquals(1, events("sdk2_bg_deeplink_active_fail").size());
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        DeeplinkHandler.reportPassiveLogo(game.get(), launched.getData());
        assertTrue(SdkHost.waitFor(() -> events("sdk2_logo_deeplink_passive").equals(events("sdk2_bg_deeplink_active"))));
    }

    /** The values of the custom events with this name the server got. */
    private static List<String> events(String name) {
        return SdkHost.server.getReports().stream().filter(r -> r.contains("\"event\":\"" + name + "\","))
                .map(r -> r.substring(r.indexOf("\"value\""))).collect(Collectors.toList());
    }
}
