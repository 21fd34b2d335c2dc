package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.sns.sdk.activity.UserLoginActivity;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy;
import com.example.host.HostApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

/** CHANNEL_LOGIN opens the login screen after the config's delay, once per process; the grant list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ChannelLoginTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void loginScreenOpensAfterTheDelayOnceAndLogsInThroughTheChannel() throws Exception {
        Activity game = SdkHost.startGame();
        U3dPlugin.U3dCallIOS("500", "", "");
        // the config's loginTS is 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        U3dPlugin.U3dCallIOS("500", "", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull("once per process", shadowOf(game).getNextStartedActivity());

        CustomLoginProxy.CALLS.clear();
        Activity screen = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        assertEquals("[channelLogin]", CustomLoginProxy.CALLS.toString());
        assertTrue(screen.isFinishing());
        shadowOf(screen).callOnActivityResult(7, Activity.RESULT_OK, null);
        assertEquals("[channelLogin, channelLoginActivityResult]", CustomLoginProxy.CALLS.toString());
    }

    @Test
    @Config(application = Application.class)
    public void listenerGrantsTheLoginAndChannelMessagesOnly() throws Exception {
        Field field = LoginPluginCtrl.class.getDeclaredField("messageReceiver");
        field.setAccessible(true);
        GameMessageReceiver listener = (GameMessageReceiver) field.get(LoginPluginCtrl.getInstance());
        Set<String> granted = new TreeSet<>();
        for (MessageTranslator.DefiniteMsg msg : MessageTranslator.DefiniteMsg.values()) {
            if (listener.isGranted(MessageTranslator.createMessage(msg.getMessageID(), "", ""))) {
                granted.add(msg.getMessageID());
            }
        }
        assertEquals("[1007, 1008, 500, 501, 502, 503, 504, 505, 506]", granted.toString());
        assertFalse(listener.isGranted(MessageTranslator.createMessage("4242", "", "")));
    }
}
