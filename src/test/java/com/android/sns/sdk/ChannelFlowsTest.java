package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;

import com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recommend, game centre, store and star comment reach the channel once SDK init is done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ChannelFlowsTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void channelCallsReachTheProxyOnlyAfterInit() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        CustomLoginProxy.CALLS.clear();
        for (String id : new String[]{"506", "502", "503", "504", "505"}) {
            U3dPlugin.U3dCallIOS(id, "", "");
        }
        SdkHost.settle(300);
        assertEquals("[]", CustomLoginProxy.CALLS.toString());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        SdkHost.startGame();
        CustomLoginProxy.CALLS.clear();
        for (String id : new String[]{"506", "502", "503", "504"}) {
            U3dPlugin.U3dCallIOS(id, "", "");
        }
        assertEquals("[showMoreRecommend, toGameCenter, toChannelAppStore, channelComment]",
                CustomLoginProxy.CALLS.toString());
    }
}
