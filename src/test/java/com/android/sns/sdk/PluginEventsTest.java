package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy;
import com.example.host.HostApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login plugin's events reach the init callback; the last one finishes the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PluginEventsTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void pluginEventsReachTheInitCallbackNowOrOnceSet() throws Exception {
        // the channel fires onPluginEvent(true) when the game activity is created, before init sets the callback
        Activity game = SdkHost.startGame();
        assertEquals("success:true", SdkHost.initResult);
        PluginEventListener listener = CustomLoginProxy.getInstance().getLoginPluginEventListener();
        listener.onPluginEvent(false);
        assertEquals("success:false", SdkHost.initResult);
        listener.onPluginEvent();
        assertTrue(game.isFinishing());
    }
}
