package com.android.sns.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The five-star comment dialog of StarCommentHelper in the started SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StarCommentTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void cancelComesBackYesRatesOnce() throws Exception {
        UnityPlayerActivity game = SdkHost.startGame();
        StarCommentHelper.showStarComment(game);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.findViewById(R.id.commet_star_cancel).performClick();
        assertFalse(first.isShowing());
        assertFalse(SharedPrefsHelper.getBoolean2(game, "imp", "fscs"));
        assertFalse(CustomLoginProxy.CALLS.contains("toChannelAppStore"));

        StarCommentHelper.showStarComment(game);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        second.findViewById(R.id.commet_star_yes).performClick();
        assertFalse(second.isShowing());
        assertTrue(SharedPrefsHelper.getBoolean2(game, "imp", "fscs"));
        assertTrue(CustomLoginProxy.CALLS.contains("toChannelAppStore"));

        StarCommentHelper.showStarComment(game);
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
