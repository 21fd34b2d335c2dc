package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.android.sns.sdk.base.manager.ContextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** The small helpers answer as their comments say. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceAnswers() {
        assertFalse(PermissionUtil.hasPermission(app, Manifest.permission.ACCESS_NETWORK_STATE));
        assertFalse(NetworkUtil.isNetworkAvailable(app));
        // Without a granted permission, the network reads as unavailable and the device id as "".
        assertEquals("", DeviceInfo.getDeviceId(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(NetworkUtil.isNetworkAvailable(app));
        Settings.Global.putInt(app.getContentResolver(), "development_settings_enabled", 1);
        assertEquals("1", DeviceInfo.getDevelopmentEnabled(app));
        // Settings come back as text; adb, never set here, reads as "0".
        assertEquals("0", DeviceInfo.getAdbEnabled(app));
        // xhdpi: 2 px a dp, rounded
        assertEquals(21, ScreenUtil.dpToPx(app, 10.3f));
        // 41 px is 20.5 dp, which rounds up to 21; toPixels keeps the fraction, 20.6.
        assertEquals(21, ScreenUtil.pxToDp(app, 41));
        assertEquals(20.6f, ScreenUtil.toPixels(app, 10.3f), 0.001f);
        assertFalse(ScreenUtil.isLandscape(app));
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(ScreenUtil.isLandscape(app));
        ContextManager.getInstance().init(app);
        // the example's companyID (1000) is neither placement
        assertFalse(PlacementIds.isPrimaryAppInstalled() || PlacementIds.isSecondaryAppInstalled());
    }

    @Test
    public void idsAndDates() throws Exception {
        // With no OAID cached, the device id reads "0".
        assertEquals("0", DeviceIdManager.getDeviceId(app));
        DeviceIdManager.cacheOaid(app, "");
        DeviceIdManager.cacheOaid(app, "oaid-1");
        assertEquals("oaid-1", DeviceIdManager.getDeviceId(app));
        SharedPrefsHelper.putGspString(app, "uuid", "old-id");
        // A stored id without the YYDS form, such as old-id, is replaced by YYDS plus 32 lowercase
        // hex digits.
        DeviceIdManager.initUuid(app);
        String uuid = DeviceIdManager.getUuid(app);
        assertTrue(uuid, uuid.matches("YYDS[0-9a-f]{32}"));
        // The copy in storage may be written later than initUuid returns, hence the wait.
        assertTrue(SdkHost.waitFor(() -> uuid.equals(StorageUtil.load(app, "uuid"))));
        // storage alone brings it back, and a YYDS id is kept
        SharedPrefsHelper.clearPrefs(app, "gsp");
        DeviceIdManager.initUuid(app);
        assertEquals(uuid, SharedPrefsHelper.getGspString(app, "uuid"));
        assertTrue(DateUtil.isToday(System.currentTimeMillis()));
        assertFalse(DateUtil.isToday(System.currentTimeMillis() - 86400000L * 2));
    }

    @Test
    public void storesAndCodecs() throws Exception {
        FileStorage.writeFile(app, "note", "first\nsecond");
        // readFile gives only the first line; a missing file gives "", as a missing asset does.
        assertEquals("first", FileStorage.readFile(app, "note"));
        assertEquals("", FileStorage.readFile(app, "none"));
        assertTrue(AssetReader.readAssetFile(app, "sns_config.properties").contains("ori=portrait"));
        assertEquals("", AssetReader.readAssetFile(app, "none.properties"));
        SharedPrefsHelper.addToInt(app, "t", "n", 3);
        SharedPrefsHelper.addToInt(app, "t", "n", 4);
        assertEquals(7, SharedPrefsHelper.getInt2(app, "t", "n", 0));
        // A set that was never written reads as null, not empty.
        assertNull(SharedPrefsHelper.getStringSet2(app, "t", "s"));
        SharedPrefsHelper.addToStringSet(app, "t", "s", "a");
        // Adding the same value twice keeps a single entry.
        SharedPrefsHelper.addToStringSet(app, "t", "s", "a");
        assertEquals(Collections.singleton("a"), SharedPrefsHelper.getStringSet2(app, "t", "s"));
        SharedPrefsHelper.addToStringSet(app, "t", "s", "b");
        assertTrue(new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/t.xml").toPath()),
                StandardCharsets.UTF_8).contains("<string>b</string>")); // on disk too
        // A name with no prefs file behind it, such as u, does not stop the others from being
        // cleared.
        SharedPrefsHelper.clearMultiplePrefs(app, "u", "t");
        assertEquals(0, SharedPrefsHelper.getInt2(app, "t", "n", 0));
        assertEquals("TWE=", Base64Codec.encode("Ma".getBytes(StandardCharsets.UTF_8)));
        // Lengths 1, 2 and 3 cover two padding signs, one, and none; the last text adds ':', '/',
        // '?' and '='.
        for (String text : new String[]{"M", "Ma", "Man", "sns://host/a?b=c"}) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            assertEquals(text, Base64Codec.decode(Base64Codec.encode(bytes)));
            assertEquals(text, Base642.decode(Base642.encode(bytes)));
        }
        // The two codecs write different text for the same bytes, so each must decode only its own
        // output.
        assertNotEquals(Base64Codec.encode("Man".getBytes(StandardCharsets.UTF_8)),
                Base642.encode("Man".getBytes(StandardCharsets.UTF_8)));
    }
}
