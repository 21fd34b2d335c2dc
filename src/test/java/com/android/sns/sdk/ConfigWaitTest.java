package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.activity.SplashProxyActivity;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Init and messaging error paths: the server answers an error, so init ends without config and says so; a message that needs
 * config waits, asks for the config again and goes through once it arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ConfigWaitTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void messageWaitsForTheConfig() throws Exception {
        // With every answer a 500, init has to end as a failure and leave no config cached.
        SdkHost.server.setFailCode(500);
        UnityPlayerActivity game = SdkHost.startGame();
        assertTrue(SdkHost.initResult.startsWith("failure:"));
        assertNull(GlobalEntryHolder.getInstance().getResponseCache());
        // Normal answers again before the message, so that the config asked for anew can arrive.
        SdkHost.server.setFailCode(0);
        // The message answers "" at once; its work waits for the config instead of blocking the
        // call.
        assertEquals("", U3dPlugin.U3dCallIOS("120", "", ""));
        ShadowActivity shadow = shadowOf(game);
        // Nothing starts at once: the splash opens only after the second config request has come
        // back.
        assertNull(shadow.peekNextStartedActivity());
        assertTrue(SdkHost.waitFor(() -> shadow.peekNextStartedActivity() != null));
        Intent splash = shadow.getNextStartedActivity();
        assertEquals(SplashProxyActivity.class.getName(), splash.getComponent().getClassName());
        // Two requests: the failed one at init and the one the waiting message sent.
        assertEquals(2, InitTest.configRequestsWhenIdle());
    }
}
