package com.android.sns.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy;
import com.example.host.HostApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** J1: the host's Application starts the SDK and the advert and login plugins are bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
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

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
