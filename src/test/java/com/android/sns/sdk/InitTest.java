package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.remote.plugs.login.proxy.adapter.CustomLoginProxy;
import com.example.host.HostApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The game activity inits the SDK; the config is loaded once, cached and handed on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class InitTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void initLoadsTheConfigOnceAndHandsItOn() throws Exception {
        SdkHost.startGame();
        assertEquals("success:true", SdkHost.initResult);
        assertNotNull(GlobalEntryHolder.getInstance().getResponseCache());
        // Every advert id in the served config must be registered with AdvertManager.
        JSONArray adverts = new JSONObject(read("config.json")).getJSONArray("globalAdvertList");
        for (int i = 0; i < adverts.length(); i++) {
            String id = adverts.getJSONObject(i).getString("id");
            assertNotNull(id, AdvertManager.getInstance().getResponseEntry(id));
        }
        assertTrue(CustomLoginProxy.CALLS.contains("initLoginPluginCtrl"));
        // The law texts and the SDK_UA report arrive later from the worker, hence the wait.
        assertTrue(SdkHost.waitFor(() -> GlobalEntryHolder.getInstance().getLaw("privacy") != null
                && GlobalEntryHolder.getInstance().getLaw("proto") != null
                && SdkHost.server.getReports().toString().contains("\"event\":\"SDK_UA\"")));
        assertEquals(read("law/proto.txt"), GlobalEntryHolder.getInstance().getLaw("proto"));
        assertEquals(read("law/privacy.txt"), GlobalEntryHolder.getInstance().getLaw("privacy"));
        // past the OAID timeout: still one config request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, configRequestsWhenIdle());
    }

    /** The config requests so far, once the SDK worker has done what was queued before. */
    static long configRequestsWhenIdle() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // Count only once this marker has run; counting at once could miss a request still queued.
        SDKTaskManager.getInstance().executeWorkTask(() -> done.set(true));
        assertTrue(SdkHost.waitFor(done::get));
        return SdkHost.server.getRequests().stream().filter(r -> r.contains("method=config")).count();
    }

    private static String read(String name) throws Exception {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        return new String(Files.readAllBytes(Paths.get("example/server", name)), StandardCharsets.UTF_8);
    }
}
