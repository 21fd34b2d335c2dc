package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.sns.sdk.ab.entry.GameSetEntry;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The age-grade icon, shown and hidden by the game's messages, and its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AgeIconTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void iconShowsAtTheGameSetPlaceHidesAndOpensTheAgeText() throws Exception {
        Activity game = SdkHost.startGame();
        U3dPlugin.U3dCallIOS("706", "", "");
        SdkHost.settle(100);
        assertNull("hide before show", icon(game));
        RuntimeEnvironment.getApplication().getSharedPreferences("imp", 0).edit().putInt("age", 16).commit();
        assertEquals("1,0,0", U3dPlugin.U3dCallIOS("705", "", ""));
        SdkHost.settle(100);
        ImageView icon = icon(game);
        // the config's game-set entry 705 is at (-200, 0)
        assertPlace(icon, screen(game).widthPixels - 200, 300);
        assertEquals(R.mipmap.sixteen, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(48, icon.getLayoutParams().width);
        assertEquals(60, icon.getLayoutParams().height);
        U3dPlugin.U3dCallIOS("706", "", "");
        SdkHost.settle(100);
        assertEquals(View.GONE, icon.getVisibility());
        U3dPlugin.U3dCallIOS("705", "", "");
        SdkHost.settle(100);
        assertEquals(View.VISIBLE, icon(game).getVisibility());
        icon.performClick();
        assertTrue(SdkHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertDialog("Age Rating (placeholder)");
        assertTrue(SdkHost.server.getRequests().contains("/age/10001_1000_3018"));
    }

    @Test
    @Config(application = Application.class)
    public void positionCountsFromTheFarEdgeWhenNegativeAndZeroMeansDefault() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        DisplayMetrics screen = screen(activity);
        AgeGradeIconView view = new AgeGradeIconView(activity, 12);
        ImageView icon = AgeGradeIconView.getIcon(view);
        view.showIcon(activity, entry(-50, -60));
        assertPlace(icon, screen.widthPixels - 50, screen.heightPixels - 60);
        view.showIcon(activity, entry(30, 40));
        assertPlace(icon, 30, 40);
        view.showIcon(activity, entry(0, 0));
        assertPlace(icon, 100, 300);
        view.showIcon(activity, entry(-50, -60));
        view.showIcon(activity, null);
        assertPlace(icon, 100, 300);
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() - 1);
        assertEquals(R.mipmap.eight, created(new AgeGradeIconView(activity, 8)));
        assertEquals(R.mipmap.twelve, created(new AgeGradeIconView(activity, 10)));
    }

    @Test
    @Config(application = Application.class)
    public void tapWithTheServerDownShowsTheFailureText() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AgeGradeIconView view = new AgeGradeIconView(activity, 12);
        SdkHost.server.setFailCode(500);
        try {
            AgeGradeIconView.getIcon(view).performClick();
            assertTrue(SdkHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        } finally {
            SdkHost.server.setFailCode(0);
        }
        assertDialog("网络获取用户协议失败，请退出页面重新获取");
    }

    private static void assertDialog(String textStart) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("appropriate", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith(textStart));
    }

    private static void assertTrue(boolean condition) {
        org.junit.Assert.assertTrue(condition);
    }

    private static void assertPlace(ImageView icon, int x, int y) {
        assertEquals(x, icon.getTranslationX(), 0);
        assertEquals(y, icon.getTranslationY(), 0);
    }

    private static int created(AgeGradeIconView view) {
        return shadowOf(AgeGradeIconView.getIcon(view).getDrawable()).getCreatedFromResId();
    }

    private static GameSetEntry entry(int x, int y) throws Exception {
        return new GameSetEntry(new JSONObject().put("id", "705").put("positionX", x).put("positionY", y));
    }

    private static DisplayMetrics screen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    private static ImageView icon(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                return (ImageView) content.getChildAt(i);
            }
        }
        return null;
    }
}
