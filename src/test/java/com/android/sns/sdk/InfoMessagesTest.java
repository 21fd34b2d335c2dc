package com.android.sns.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.sns.sdk.constant.Constants;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

/** The info messages and their answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class InfoMessagesTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void infoMessagesAnswer() throws Exception {
        SdkHost.startGame();
        Application app = RuntimeEnvironment.getApplication();
        UnityPlayer.clearSentMessages();
        U3dPlugin.U3dCallIOS("800", "", "");
        // At 999 ms only the company name has been sent; the 801 message comes at the 1000 ms
        // mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        List<String[]> sent = UnityPlayer.getSentMessages();
        assertEquals(1, sent.size());
        assertArrayEquals(new String[]{"SnsSdkReceiver", "OnCompanyName", Base64Codec.decode(Constants.COMPANY_NAME)},
                sent.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertArrayEquals(new String[]{"SnsSdkReceiver", "OnSdkMessage", "801"}, UnityPlayer.getSentMessages().get(1));

        JSONObject company = new JSONObject(U3dPlugin.U3dCallIOS("712", "", ""));
        assertEquals("1000", company.getString("CPID"));
        assertEquals("10001", company.getString("APPID"));
        // The age URL ends in APPID and CPID joined by "_", then 3018.
        assertEquals(SdkHost.server.getUrl() + "/age/10001_1000_3018", company.getString("AGEURL"));

        // "\\A" as delimiter reads the whole resource as one token.
        String logo = new Scanner(app.getResources().openRawResource(R.raw.logo64), "UTF-8").useDelimiter("\\A").next();
        // The array answer is the logo in pieces; joined, they give the trimmed text plus one
        // newline.
        assertEquals(logo.trim() + "\n", String.join("", U3dPlugin.U3dCallIOSArray("713", "", "")));
        Method split = AppMessageHandler.class.getDeclaredMethod("splitString", String.class, int.class);
        split.setAccessible(true);
        // 4500 chars split at 2000 give 2000, 2000 and the 500 left over.
        String[] pieces = (String[]) split.invoke(new AppMessageHandler(app), new String(new char[4500]), 2000);
        assertArrayEquals(new int[]{2000, 2000, 500},
                new int[]{pieces[0].length(), pieces[1].length(), pieces[2].length()});

        assertEquals("mi", U3dPlugin.U3dCallIOS("711", "", ""));

        // The empty 710 sends no report; only the one with level5 becomes the single gamelog
        // report.
        U3dPlugin.U3dCallIOS("710", "", "");
        U3dPlugin.U3dCallIOS("710", "level5", "");
        assertTrue(SdkHost.waitFor(() -> SdkHost.server.getReports().toString().contains("level5")));
        assertEquals(1, SdkHost.server.getReports().stream().filter(r -> r.contains("gamelog")).count());

        // With the default companyID, 506 answers "".
        assertEquals("", U3dPlugin.U3dCallIOS("506", "", ""));
        // with the recommend switch on (companyID 9606) the game is told to show the button
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("companyID", "9606");
        assertEquals("1,0,0", U3dPlugin.U3dCallIOS("506", "", ""));
    }
}
