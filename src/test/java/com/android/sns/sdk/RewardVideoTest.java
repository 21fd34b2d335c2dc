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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The reward video message plays the video and the game gets its reward and resume. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class RewardVideoTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void rewardVideoRewardsAndResumesTheGame() throws Exception {
        SdkHost.startGame();
        UnityPlayer.clearSentMessages();
        assertEquals("reward_301", U3dPlugin.U3dCallIOS("301", "", ""));
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:301_205_3")));
        assertEquals(Arrays.asList("OnSdkEvent:301_205_1", "OnSdkMessage:301", "OnSdkEvent:301_205_5",
                "OnSdkMessage:802", "OnSdkEvent:301_205_3"), Ads.game());
        // a video message without an advert has no video to play
        assertEquals("", U3dPlugin.U3dCallIOS("399", "", ""));
        SdkHost.settle(100);
        assertEquals("没有可播放的视频.", ShadowToast.getTextOfLatestToast());
    }
}
