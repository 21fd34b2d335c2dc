package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.sns.sdk.activity.UserLoginActivity;
import com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** EXIT_GAME and the scenes; after the exit the next activity start logs in again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ExitGameTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void exitShowsTheAdAndConfirmFinishesTheGameThenLoginRunsAgain() throws Exception {
        Activity game = SdkHost.startGame();
        U3dPlugin.U3dCallIOS("500", "", "");
        // Idle past the delay after which the login screen is started; the start is checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Drop what the login left, so that the checks below see only what the exit does.
        CustomLoginProxy.CALLS.clear();
        UnityPlayer.clearSentMessages();

        // After 1008 the exit does nothing: no channel exit, no dialog and nothing sent to the
        // game, even after 500 ms.
        U3dPlugin.U3dCallIOS("1008", "", "");
        U3dPlugin.U3dCallIOS("505", "", "");
        SdkHost.settle(500);
        assertTrue(CustomLoginProxy.CALLS.isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(UnityPlayer.getSentMessages().isEmpty());

        // After 1007 the same exit calls channelExit and shows the confirm dialog.
        U3dPlugin.U3dCallIOS("1007", "", "");
        U3dPlugin.U3dCallIOS("505", "", "");
        assertTrue(SdkHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("[channelExit]", CustomLoginProxy.CALLS.toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(game.isFinishing()); // the player answers first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(SdkHost.waitFor(game::isFinishing));
        // The exit ad's show event must be among the sent messages; where it falls in the order is
        // not checked.
        boolean exitAdShown = false;
        for (String[] sent : UnityPlayer.getSentMessages()) {
            exitAdShown |= sent[2].equals("260_203_1");
        }
        assertTrue(exitAdShown);

        // A new game activity after the finish runs the login again, and the flag is false once it
        // has.
        Activity back = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SnsApplication.returnedFromGame);
    }
}
