package com.android.sns.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.android.sns.sdk.remote.plugs.bidding.demo.adapter.proxy.DemoSlotAdapter;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;

/** Preloader rules: type 104 skipped, "icp" exclusion, slot or queue by use form, the queue's order and room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PreloadRulesTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void skipsType104AndExcludesMismatchedIds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdvertManager.getInstance().handleResponse(Ads.config("{'preLoadEntryList':[{'id':'97','preLoadEnable':true,"
                + "'channelList':[" + Ads.channel("p102", "97", 102, 0) + "," + Ads.channel("-300", "97", 103, 0) + ","
                + Ads.channel("p104", "97", 104, 0) + "]}]}"));
        assertTrue(SdkHost.waitFor(() -> Ads.reports("97", "23") == 1 && Ads.reports("97", "22") == 1));
        assertTrue(SharedPrefsHelper.getStringSet2(game, "icp", "103").contains("-300"));
        AdPreLoader.getInstance().preloadChannel("103", true);
        SdkHost.settle(500);
        assertEquals(1, Ads.reports("97", "22"));
        assertFalse(SdkHost.server.getReports().toString().contains("p104"));
    }

    @Test
    public void loadedAdaptersGoToSlotsOrThePriceQueue() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdPreLoader preLoader = AdPreLoader.getInstance();
        Constructor<AdPreLoader.AdapterCallback> constructor =
                AdPreLoader.AdapterCallback.class.getDeclaredConstructor(AdPreLoader.class, BaseAdAdapter.class);
        constructor.setAccessible(true);
        AdapterLoadCallback loaded = constructor.newInstance(preLoader, null);
        loaded.onAdapterLoaded(adapter(113, 1), null, null);
        for (int price : new int[]{50, 20, 80}) {
            loaded.onAdapterLoaded(adapter(111, price), null, null);
        }
        loaded.onAdapterLoaded(adapter(106, 30), null, null);
        loaded.onAdapterLoaded(adapter(115, 90), null, null);
        assertTrue(preLoader.isPreloaded(game, "113", true, false));
        assertFalse(preLoader.isPreloaded(game, "111", true, false));
        assertTrue(preLoader.isPreloaded(game, "111", true, true));
        int[] prices = new int[4];
        for (int i = 0; i < prices.length; i++) {
            prices[i] = ((DemoSlotAdapter) preLoader.pollAdapter("99", "111", true, true, "111")).getBidPrice();
        }
        // lowest status (price) first; the 115 adapter was dropped
        assertArrayEquals(new int[]{20, 30, 50, 80}, prices);
        assertNull(preLoader.pollAdapter("99", "111", true, true, "111"));
        for (int i = 0; i < 20; i++) {
            assertTrue(preLoader.hasCacheRoom());
            loaded.onAdapterLoaded(adapter(107, i), null, null);
        }
        assertFalse(preLoader.hasCacheRoom());
    }

    private static BaseAdAdapter adapter(int form, int price) throws Exception {
        return new DemoSlotAdapter(null, Ads.entry("p" + form, "97", form, price));
    }
}
