package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Banners, the native template ad, posters, the advert kinds by style and the state query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BannerNativeTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void bannersNativeAdPostersAndState() throws Exception {
        ViewGroup content = SdkHost.startGame().findViewById(android.R.id.content);
        UnityPlayer.clearSentMessages();
        U3dPlugin.U3dCallIOS("101", "", "");
        U3dPlugin.U3dCallIOS("102", "", "");
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:101_202_1", "OnSdkEvent:102_202_1")));
        // each banner is drawn in a frame of the game's content, top for 101 and bottom for 102
        Map<Integer, FrameLayout> frames = new HashMap<>();
        for (int i = 1; i < content.getChildCount(); i++) {
            FrameLayout frame = (FrameLayout) content.getChildAt(i);
            frames.put(((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity, frame);
            assertEquals(1, frame.getChildCount());
        }
        assertEquals(2, frames.size());
        U3dPlugin.U3dCallIOS("601", "101", "");
        U3dPlugin.U3dCallIOS("601", "102", "");
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:101_202_3", "OnSdkEvent:102_202_3")));
        assertEquals(View.GONE, frames.get(Gravity.TOP | Gravity.CENTER_HORIZONTAL).getVisibility());
        assertEquals(View.GONE, frames.get(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).getVisibility());

        assertEquals("native_104", U3dPlugin.U3dCallIOS("104", "", ""));
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:104_210_1")));
        U3dPlugin.U3dCallIOS("602", "104", "");
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:104_210_3")));
        U3dPlugin.U3dCallIOS("603", "280", "1");
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:280_200_1")));
        U3dPlugin.U3dCallIOS("605", "280", "");
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:280_200_3")));
        UnityPlayer.clearSentMessages();
        // a click on the native ad shows a fresh one
        U3dPlugin.U3dCallIOS("604", "104", "");
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:104_210_1")));
        assertTrue(AdvertManager.getInstance().getResponseEntry("120") instanceof ChannelAdvert);
        assertTrue(AdvertManager.getInstance().getResponseEntry("280") instanceof AdvertAdapter);

        UnityPlayer.clearSentMessages();
        U3dPlugin.U3dCallIOS("606", "101", "");
        U3dPlugin.U3dCallIOS("606", "999", "");
        assertTrue(SdkHost.waitFor(() -> Ads.game().size() == 2));
        assertTrue(Ads.game().get(0).startsWith("ThreadGetState:{\"id\":\"101\",\"state\":\"1\",\"timeInterval\":\"0\","));
        assertEquals("ThreadGetState:{\"id\":\"999\",\"state\":\"0\",\"timeInterval\":\"30\",\"totalClickTime\":0,"
                + "\"act\":\"60\"}", Ads.game().get(1));
    }
}
