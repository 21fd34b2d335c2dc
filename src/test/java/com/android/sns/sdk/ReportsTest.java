package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import com.android.sns.sdk.base.manager.ContextManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.SnsServer;

/** The crash, device, battery and ad-event reports reach the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static SnsServer server;
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        server = SdkHost.startServer();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ContextManager.getInstance().init(app);
        ServerUrlManager.serverUrl = server.getUrl();
    }

    /** The reports received so far with the given event name. */
    private static List<JSONObject> reports(String event) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String body : server.getReports()) {
            JSONObject report = new JSONObject(body);
            if (event.equals(report.optString("event"))) {
                found.add(report);
            }
        }
        return found;
    }

    @Test
    public void crashReportsTheCauseAsUce() throws Exception {
        // the default handler set before (the platform's, which ends the process) still gets the throwable
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn[0] = throwable);
        CrashHandler.getInstance().init(app);
        Thread game = new Thread(() -> {
            throw new RuntimeException("wrapper", new IllegalStateException("level data missing"));
        });
        game.start();
        game.join();
        assertTrue(SdkHost.waitFor(() -> !reports("UCE").isEmpty()));
        assertEquals("level data missing", reports("UCE").get(0).getString("value"));
        assertEquals("wrapper", handedOn[0].getMessage());
    }

    @Test
    public void deviceAndBatteryReports() throws Exception {
        new DeviceInfoReporter().reportDevice(app);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, 2)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 1);
        app.sendBroadcast(battery);
        app.sendBroadcast(battery);
        // a second call reports the VM again but the device only once
        new DeviceInfoReporter().reportDevice(app);
        assertTrue(SdkHost.waitFor(() -> reports("sdk2_init_vm").size() == 2));
        SdkHost.settle(300);
        List<JSONObject> ua = reports("SDK_UA");
        assertEquals(1, ua.size());
        String device = ua.get(0).getString("value");
        assertTrue(device, device.startsWith(Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL + "|"));
        assertTrue(device, device.endsWith("|" + ScreenUtil.getScreenWidth(app) + "x" + ScreenUtil.getScreenHeight(app)));
        assertTrue(reports("sdk2_init_vm").get(0).getString("value").startsWith("dev:0_usb:0@NetworkOperator:"));
        List<JSONObject> batteryReports = reports("SDK_BATTERY");
        assertEquals(1, batteryReports.size());
        assertEquals("level:42/100_status:2_plugged:1", batteryReports.get(0).getString("value"));
    }

    @Test
    public void adEventCodes() throws Exception {
        AdEventReporter.reportAdEvent(app, "4", "adShow", true, "7", "203", "lvl3", 35);
        AdEventReporter.reportAdEvent(app, "12", "adClick", false, "2", "101", null);
        assertTrue(SdkHost.waitFor(() -> reports("adClick").size() == 1 && reports("adShow").size() == 1));
        JSONObject bid = reports("adShow").get(0);
        assertEquals("70123", bid.getString("eventCode"));
        assertEquals("23", bid.getString("adType"));
        assertEquals(35, bid.getInt("ecpm"));
        assertEquals("203", bid.getString("sceneId"));
        JSONObject click = reports("adClick").get(0);
        assertEquals("20012", click.getString("eventCode"));
        assertTrue(click.isNull("ecpm"));
    }
}
