package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.android.sns.sdk.activity.SplashProxyActivity;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The splash messages open the proxy activity, which shows the splash and returns to the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SplashTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void splashShowsInTheProxyAndReturns() throws Exception {
        UnityPlayerActivity game = SdkHost.startGame();
        Intent intent = null;
        for (String id : new String[]{"121", "122", "120"}) {
            U3dPlugin.U3dCallIOS(id, "", "");
            intent = shadowOf(game).getNextStartedActivity();
            assertEquals(SplashProxyActivity.class.getName(), intent.getComponent().getClassName());
        }
        UnityPlayer.clearSentMessages();
        SplashProxyActivity proxy = Robolectric.buildActivity(SplashProxyActivity.class, intent).setup().get();
        assertTrue(SdkHost.waitFor(proxy::isFinishing));
        assertEquals(Arrays.asList("OnSdkEvent:120_201_1", "OnSdkEvent:120_201_3"), Ads.game());
        // the splash view was drawn into the normal_splash frame in the proxy's content
        ViewGroup content = proxy.findViewById(android.R.id.content);
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
