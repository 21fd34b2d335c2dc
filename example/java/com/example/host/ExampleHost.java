package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.sns.sdk.SnsSdkController;
import com.android.sns.sdk.U3dPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import standin.SnsServer;

/**
 * Runs the example host under Robolectric against the server stand-in: the HostApplication starts the SDK, the
 * game activity inits it and sends the game's messages, given as -Dmessages="ID[:GameMSG1[:GameMSG2]] ...".
 * Prints the init result, the answer to each message, what the game received and the reports the server got.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHost.InstalledApp.class)
public class ExampleHost {
    private static SnsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server starts before the test, so its value is in the sns.server property before the
        // test's application runs onCreate.
        server = new SnsServer(new File("example/server"));
        System.setProperty("sns.server", server.start());
    }

    /**
     * The HostApplication as Android starts an installed app: the manifest's permissions are granted before
     * onCreate, so the SDK's start reports get out.
     */
    public static class InstalledApp extends HostApplication {
        @Override
        public void onCreate() {
            // This must come before super.onCreate(), because HostApplication starts the SDK
            // there.
            shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_PHONE_STATE);
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        // setup() takes the game through create, start and resume, as a launched activity would.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        // This is atomic because the callbacks may come from SDK threads. It also tells settle()
        // when to stop.
        final AtomicReference<String> init = new AtomicReference<>();
        SnsSdkController.getInstance().init(game, new SnsSdkController.InitCallback() {
            @Override
            public void onInitSuccess(boolean plugsLoaded) {
                init.set("success (plugins loaded: " + plugsLoaded + ")");
            }

            @Override
            public void onInitFailure(boolean plugsLoaded) {
                init.set("failure (plugins loaded: " + plugsLoaded + ")");
            }
        });
        // Waits up to 8 s and returns early once either callback has set init.
        settle(init, 8000);
        System.out.println("init: " + (init.get() == null ? "no answer" : init.get()));
        String messages = System.getProperty("messages", "");
        // An empty property yields a single "" item, which is skipped below.
        for (String item : messages.trim().split("\\s+")) {
            if (item.isEmpty()) {
                continue;
            }
            // The appended "::" and limit -1 guarantee at least three parts, with missing fields
            // as "". "120" gives ["120", "", ""]. "home" alone gives "" for the seconds, and
            // parseInt throws.
            String[] parts = (item + "::").split(":", -1);
            if (parts[0].equals("home")) {
                // The player leaves the game for the given seconds, then comes back.
                controller.pause().stop();
                System.out.println("game in the background for " + parts[1] + " s");
                // With no stop signal, this waits the full time.
                settle(null, 1000L * Integer.parseInt(parts[1]));
                // Coming back is restart then resume. Anything the SDK started on return is then
                // opened.
                controller.restart().resume();
                openStartedActivities(controller);
                continue;
            }
            String answer = U3dPlugin.U3dCallIOS(parts[0], parts[1], parts[2]);
            System.out.println("sent " + item + " -> answer \"" + answer + "\"");
            // The same message goes to the SDK a second time, here for the array answer.
            String[] data = U3dPlugin.U3dCallIOSArray(parts[0], parts[1], parts[2]);
            if (data.length > 0) {
                System.out.println("  data: " + data.length + " piece(s), first: " + data[0]);
            }
            // Gives the SDK 1.5 s before collecting what it opened or showed.
            settle(null, 1500);
            openStartedActivities(controller);
            showScreens();
        }
        System.out.println("the game received:");
        for (String[] sent : UnityPlayer.getSentMessages()) {
            System.out.println("  " + sent[0] + "." + sent[1] + "(" + sent[2] + ")");
        }
        System.out.println("the server received " + server.getReports().size() + " reports:");
        for (String report : server.getReports()) {
            System.out.println("  " + report);
        }
    }

    /**
     * Opens what the SDK started from the game and lets it run, as Android would: the game pauses behind it and
     * resumes once it finishes.
     */
    private static void openStartedActivities(ActivityController<? extends Activity> game) throws Exception {
        // Each getNextStartedActivity() takes one intent off the game's queue, so the loop drains
        // it.
        for (Intent next; (next = shadowOf(game.get()).getNextStartedActivity()) != null; ) {
            // An intent without a component, such as a link, is only printed.
            if (next.getComponent() == null) {
                System.out.println("  link opened: " + next.getData());
                continue;
            }
            // The class must be on the classpath and be an Activity. Otherwise this throws
            // ClassNotFoundException or ClassCastException.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("  opened " + type.getSimpleName());
            // Android's order: the caller pauses, the new activity comes up, then the caller
            // stops.
            game.pause();
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, next).setup();
            game.stop();
            settle(null, 1500);
            // The game comes back only if the opened activity finished itself within 1.5 s.
            // Otherwise the game stays stopped behind it.
            if (opened.get().isFinishing()) {
                // The opened activity pauses before the game resumes, and is destroyed only after.
                opened.pause();
                game.restart().resume();
                opened.stop().destroy();
            }
        }
    }

    /** Prints the dialog and the toast that the last message brought up, if any. */
    private static void showScreens() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is kept even after it closes, hence the isShowing check. Dismissing it
        // keeps the next message from printing it again.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
            dialog.dismiss();
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so the next message doesn't print this toast again.
            ShadowToast.reset();
        }
    }

    /** Lets the main looper and the SDK's worker threads run for up to the given time. */
    private static void settle(AtomicReference<String> until, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // A null until waits the full time. Otherwise the wait ends as soon as a value is set.
        while (System.currentTimeMillis() < end && (until == null || until.get() == null)) {
            // idleFor advances the looper's clock and runs due tasks. The sleep gives real worker
            // threads the same 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
