package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.util.TimerUtil;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy;
import com.example.host.ExampleHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The host's Application starts the SDK, and its reports reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHost.InstalledApp.class)
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void applicationCreateBindsBothPlugins() throws Exception {
        AppLifecycleListener advert = PluginController.getPlugin(GlobalConstants.ADVERT_PLUGIN_REMOTE);
        assertTrue(advert instanceof AdvertPlugsManager);
        assertSame(AdvertManager.getInstance(), field(advert, "remoteCtrl"));
        AppLifecycleListener login = PluginController.getPlugin(GlobalConstants.LOGIN_PLUGIN_REMOTE);
        assertTrue(field(login, "remoteLoginPlugin") instanceof CustomLoginDelegate);
        assertTrue(CustomLoginProxy.CALLS.contains("initCustomApplication"));
    }

    @Test
    public void applicationCreateKeepsTheLaunchBooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(app, ContextManager.getInstance().getApplication());
        assertTrue(SharedPrefsHelper.getGspString(app, "uuid").startsWith("YYDS"));
        assertEquals(SdkHost.server.getUrl(), ServerUrlManager.serverUrl);
        assertTrue(SharedPrefsHelper.getLong2(app, "imp", "fi", 0L) > 0);
        assertEquals(1, SharedPrefsHelper.getInt2(app, "imp", "aalt", 0));
        assertTrue(TimerUtil.isNewDay && TimerUtil.isSameDay(app));
        assertTrue(SdkHost.waitFor(() -> SdkHost.server.getReports().containsAll(Arrays.asList(
                "{\"kind\":\"point\",\"event\":\"Timer_Log_Reporting\"}",
                "{\"kind\":\"point\",\"event\":\"applicationCreated by main \"}"))));
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgressReport.reportCustomEvent(app, "ev", "v");
        ProgressReport.reportCustomEventNewPoint(app, "pt");
        ProgressReport.reportAdEvent(app, "pos", "201", "102", "0", "23");
        ProgressReport.reportAdEventWithBid(app, "pos", "99", "111", "0", "23", 50);
        List<String> sent = Arrays.asList("{\"kind\":\"custom\",\"event\":\"ev\",\"value\":\"v\"}",
                "{\"kind\":\"point\",\"event\":\"pt\"}",
                "{\"kind\":\"ad\",\"event\":\"201\",\"sceneId\":\"pos\",\"eventId\":\"201\",\"strargs\":\"102\","
                        + "\"eventCode\":\"0\",\"adType\":\"23\"}",
                "{\"kind\":\"ad\",\"event\":\"99\",\"sceneId\":\"pos\",\"eventId\":\"99\",\"strargs\":\"111\","
                        + "\"eventCode\":\"0\",\"adType\":\"23\",\"ecpm\":50}");
        assertTrue(SdkHost.waitFor(() -> SdkHost.server.getReports().containsAll(sent)));
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
