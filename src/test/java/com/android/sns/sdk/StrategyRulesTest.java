package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.sns.sdk.ab.entry.APCEntry;
import com.android.sns.sdk.ab.entry.StrategyEntry;
import com.android.sns.sdk.ab.limit.LimitManager;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.util.TimerUtil;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Strategy rules: quick-app links (signature, "revise", item limits, new day), package cycling, ad limits by day. */
@RunWith(RobolectricTestRunner.class)
public class StrategyRulesTest {
    private Activity game;

    @Before
    public void game() {
        ContextManager.getInstance().init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void quickAppLinksAreSignedAndUsedUpInOrderUntilANewDay() throws Exception {
        String strategy = "{\"strategyID\":\"2001\",\"strategyEnable\":true,"
                + "\"itemList\":[{\"itemInfo\":\"hap://app/n/main\",\"itemLimit\":1,\"itemApn\":1},"
                + "{\"itemInfo\":\"hap://app/r/main?q=t&x=a=b\",\"itemLimit\":1,\"itemApn\":1},"
                + "{\"itemInfo\":\"hap://app/k/main?q=z\",\"itemLimit\":2,\"itemApn\":113}]}";
        TimerUtil.isNewDay = false;
        List<String> opened = launch(strategy, 5);
        String link = opened.get(0);
        String signed = link.substring(link.indexOf('?') + 1, link.indexOf("&sc=") + 1);
        assertTrue(link, link.startsWith("hap://app/n/main?avid=10001&cid=1000&close=0&oaid="));
        assertEquals("avid=cid=close=oaid=trackcode=ts=uuid=ve=", signed.replaceAll("=[^&]*&", "="));
        assertEquals(CryptoUtil.md5(signed + "key=sdk2quick"), link.substring(link.indexOf("&sc=") + 4));
        assertTrue(opened.get(1), opened.get(1).startsWith("hap://app/r/main?q=t&x=ab&avid=10001&"));
        assertEquals(Arrays.asList("hap://app/k/main?q=z", "hap://app/k/main?q=z", "result 2001"), opened.subList(2, 5));

        assertEquals(Arrays.asList("result 2001"), launch(strategy, 1)); // counts kept on the same day
        TimerUtil.isNewDay = true;
        assertTrue(launch(strategy, 1).get(0).startsWith("hap://app/n/main?avid="));
    }

    @Test
    public void packagesAreLaunchedInTurnUpToTheCount() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("sns");
        for (String pkg : new String[]{"com.example.one", "com.example.two"}) {
            ComponentName logo = new ComponentName(pkg, pkg + ".Logo");
            shadowOf(game.getPackageManager()).addActivityIfNotPresent(logo);
            shadowOf(game.getPackageManager()).addIntentFilterForActivity(logo, filter);
        }
        APCEntry apc = new APCEntry(new JSONObject("{\"pkgs\":[{\"pkg\":\"com.example.one\"},"
                + "{\"pkg\":\"com.example.two\"}],\"cooling\":1,\"count\":3}"));
        DeeplinkAppStrategy strategy = new DeeplinkAppStrategy();
        strategy.startStrategy(apc);
        strategy.updateEntry(apc);
        List<String> packages = new ArrayList<>();
        SdkHost.waitFor(() -> {
            for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
                packages.add(next.getPackage());
            }
            return packages.size() >= 3 && strategy.isReady();
        });
        SdkHost.settle(1300);
        assertTrue(strategy.isReady());
        assertEquals(Arrays.asList("com.example.one", "com.example.two", "com.example.one"), packages);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void adShowCountsStartAgainOnANewDay() {
        LimitManager limits = LimitManager.getInstance();
        limits.initAdLimited(QuickAppStrategyTest.config("{\"adLimits\":{\"201\":2}}"));
        limits.recordShow("201");
        assertFalse(limits.isOverLimit("201"));
        limits.recordShow("201");
        limits.recordShow("202");
        assertTrue(limits.isOverLimit("201"));
        assertFalse(limits.isOverLimit("202"));
        SharedPrefsHelper.putString(game, "adlimit", "date", "2000-01-01");
        assertFalse(limits.isOverLimit("201"));
    }

    /** Runs the launch step of a new launcher on a new entry: the links opened, "result ID" when none is left. */
    private List<String> launch(String json, int times) throws Exception {
        StrategyEntry strategy = new StrategyEntry(new JSONObject(json));
        QuickAppLauncher launcher = new QuickAppLauncher();
        launcher.requestStrategy(strategy);
        launcher.setStrategy(strategy);
        launcher.start(strategy);
        Field field = QuickAppLauncher.class.getDeclaredField("requestCallback");
        field.setAccessible(true);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            ((AsyncInitializer) field.get(launcher)).setResultListener(res -> opened.add("result " + res));
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null) {
                opened.add(next.getDataString());
            }
        }
        return opened;
    }
}
