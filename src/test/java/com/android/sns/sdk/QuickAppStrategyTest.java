package com.android.sns.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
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

/** With strategy "2001", the game in the background opens the quick-app links until the limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class QuickAppStrategyTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void backgroundOpensEachLinkUpToItsLimitThenStops() throws Exception {
        SdkHost.startGame();
        ActivityController<UnityPlayerActivity> game = SdkHost.game;
        SDKResponseEntry config = config("{\"strategyList\":[{\"strategyID\":\"2001\",\"strategyEnable\":true,"
                + "\"strategyInterval\":1,\"itemList\":[{\"itemInfo\":\"hap://app/a/main?q=t&x=1\",\"itemLimit\":1},"
                + "{\"itemInfo\":\"hap://app/b/main\",\"itemLimit\":1}]}]}");
        GlobalEntryHolder.getInstance().setResponseCache(config);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName quick = new ComponentName("com.example.quick", "com.example.quick.Main");
        pm.addActivityIfNotPresent(quick);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("hap");
        pm.addIntentFilterForActivity(quick, filter);

        game.pause().stop();
        SdkHost.settle(600);
        assertNull(opened(game.get())); // the interval is in seconds
        assertTrue(SdkHost.waitFor(() -> (link = opened(game.get())) != null));
        assertTrue(link, link.startsWith("hap://app/a/main?q=t&x=1&avid=10001&cid=1000&close=0&oaid="));
        // the link carries the OAID that the device-id SDK gave and the server got
        String oaid = link.split("&oaid=")[1].split("&")[0];
        assertTrue(oaid, SdkHost.server.getReports().contains(
                "{\"kind\":\"custom\",\"event\":\"SDK_GET_OAID\",\"value\":\"" + oaid + "\"}"));
        game.restart().resume();
        SdkHost.settle(1500);
        assertNull(opened(game.get()));
        game.pause().stop();
        assertTrue(SdkHost.waitFor(() -> (link = opened(game.get())) != null));
        assertTrue(link, link.startsWith("hap://app/b/main?avid="));
        SdkHost.settle(2500);
        assertNull(opened(game.get()));
        assertFalse(DeeplinkQuickAppStrategyManager.getInstance().handle(config, null)); // limit reached
        assertTrue(SdkHost.waitFor(() -> SdkHost.server.getReports().stream()
                .filter(r -> r.contains("\"sdk_fun_sdk2quick\"") && r.contains("_2001_dp_")).count() == 2));
    }

    private static String link;

    /** The hap link the SDK opened since the last call, or null. */
    private static String opened(UnityPlayerActivity game) {
        for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
            if (next.getData() != null && "hap".equals(next.getData().getScheme())) {
                return next.getDataString();
            }
        }
        return null;
    }

    static SDKResponseEntry config(String json) {
        SDKResponseEntry entry = new SDKResponseEntry();
        entry.parse(json);
        return entry;
    }
}
