package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.example.host.HostApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The law-text dialogs and the About dialog, as the game asks for them. Each method starts the game anew;
 * the checks hold with the receivers the earlier methods left registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LawScreensTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void privacyAndProtoShowTheFetchedTexts() throws Exception {
        startWithLaws();
        U3dPlugin.U3dCallIOS("707", "", "");
        assertShown("privacy", GlobalEntryHolder.getInstance().getLaw("privacy"));
        U3dPlugin.U3dCallIOS("708", "", "");
        assertShown("proto", GlobalEntryHolder.getInstance().getLaw("proto"));
    }

    @Test
    public void aboutShowsGameCompanyServiceLineAndOpensTheTexts() throws Exception {
        startWithLaws();
        U3dPlugin.U3dCallIOS("709", "", "");
        // With a companyID other than 9489 the text ends with the service line.
        assertShown("关于", "游戏名称:com.android.sns.sdk\n公司名称:SNS Games\n客服电话:4001234567");
        // The negative button of About opens the proto text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertShown("proto", GlobalEntryHolder.getInstance().getLaw("proto"));
    }

    @Test
    public void aboutLeavesOutTheServiceLineForCompany9489() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.android.sns.sdk").applicationInfo.metaData.putString("companyID", "9489");
        SdkHost.startGame();
        U3dPlugin.U3dCallIOS("709", "", "");
        // For 9489 the service line is gone but the newline before it stays.
        assertShown("关于", "游戏名称:com.android.sns.sdk\n公司名称:SNS Games\n");
    }

    private static void startWithLaws() throws Exception {
        SdkHost.startGame();
        // The wait's result is not asserted; assertShown compares with whatever getLaw returns
        // then.
        SdkHost.waitFor(() -> GlobalEntryHolder.getInstance().getLaw("privacy") != null
                && GlobalEntryHolder.getInstance().getLaw("proto") != null);
    }

    private static void assertShown(String title, String text) throws Exception {
        // Let the dialog be posted before the latest one is read.
        SdkHost.settle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(text, shadowOf(dialog).getMessage().toString());
    }
}
