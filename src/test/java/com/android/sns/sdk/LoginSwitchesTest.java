package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy;
import com.android.sns.sdk.remote.plugs.login.proxy.adapter.SelfCenterProxy;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The channel switches of CHANNEL_LOGIN (the companyID names the switch that is on). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LoginSwitchesTest {
    @Test
    public void switchesPickProtocolLoginChannelLoginOrTheDelayedScreen() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SDKResponseEntry config = new SDKResponseEntry();
        // A cached config with loginTS and useThirdLogin set, so no server is needed.
        config.parse("{\"globalConfig\":{\"loginTS\":1,\"useThirdLogin\":1}}");
        GlobalEntryHolder.getInstance().setResponseCache(config);
        // protocol login, channel login at once, login screen after the delay
        assertEquals("110", login(game, "9606"));
        assertEquals("101", login(game, "9489"));
        assertEquals("010", login(game, "9600"));
        assertEquals("001", login(game, "1000"));
    }

    private static String login(Activity game, String companyID) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.android.sns.sdk").applicationInfo.metaData.putString("companyID", companyID);
        // as after a return from the game, so that the login flow runs again
        SnsApplication.returnedFromGame = true;
        SelfCenterProxy.LOGINS.clear();
        CustomLoginProxy.CALLS.clear();
        U3dPlugin.U3dCallIOS("500", "", "");
        // Read right after 500 and before idling, so only a channel login at once counts.
        String channelLogin = CustomLoginProxy.CALLS.contains("channelLogin") ? "1" : "0";
        // 1100 ms covers the delay before the login screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Three digits: protocol logins, channel login at once, screen started; "110" is one
        // protocol login plus a channel login.
        return SelfCenterProxy.LOGINS.size() + channelLogin + (shadowOf(game).getNextStartedActivity() == null ? "0" : "1");
    }
}
