package com.android.sns.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.SnsServer;

/**
 * Test helper: the server stand-in, the game activity of the example host and waiting for the SDK's threads.
 * Each test class runs in its own JVM (see pom.xml), so startServer belongs in @BeforeClass.
 */
public final class SdkHost {
    public static SnsServer server;
    /** "success:<plugsLoaded>" or "failure:<plugsLoaded>" once the InitCallback answered. */
    public static volatile String initResult;
    /** The controller of the game activity startGame built (pause/stop/start it to move the game). */
    public static ActivityController<UnityPlayerActivity> game;

    private SdkHost() {
    }

    /** Starts the server stand-in on the example's data and points the SDK's setting at it. */
    public static SnsServer startServer() throws Exception {
        server = new SnsServer(new File("example/server"));
        System.setProperty("sns.server", server.start());
        return server;
    }

    /** Builds the game activity and inits the SDK on it, as the example host does; waits for the result. */
    public static UnityPlayerActivity startGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        SnsSdkController.getInstance().init(game.get(), new SnsSdkController.InitCallback() {
            @Override
            public void onInitSuccess(boolean plugsLoaded) {
                initResult = "success:" + plugsLoaded;
            }

            @Override
            public void onInitFailure(boolean plugsLoaded) {
                initResult = "failure:" + plugsLoaded;
            }
        });
        waitFor(() -> initResult != null);
        return game.get();
    }

    /** Runs the main looper and lets the worker threads go on until the condition holds (10 s at most). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper and the worker threads for the given time. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
