package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.example.host.HostApplication;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.mediation.MMAdError;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/** Rules and error paths of the ad flows: adapter errors, AdvertManager's id groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AdRulesTest {
    /**
     * Advert 301 uses position "-100", which loads as no fill, and rewardVideoWithoutFillFails
     * depends on that.
     */
    private static final String CONFIG = "{'globalAdvertList':[" + Ads.advert("104", 7, "p", 110) + ","
            + Ads.advert("126", 7, "p", 110) + "," + Ads.advert("230", 6, "p", 110) + ","
            + Ads.advert("280", 8, "p", 110) + "," + Ads.advert("301", 4, "-100", 105) + "]}";

    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void adaptersMapLoadErrors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every adapter form must map the same positions to the same error codes.
        for (int form : new int[]{101, 102, 103, 104, 105, 110}) {
            // With the SDK disabled, the init error wins before the position is checked.
            MiMoInfo.getInstance().setEnabled(false);
            assertEquals("" + form, ErrorCode.CUSTOM_INIT_ERROR, load(activity, form, "pos"));
            MiMoInfo.getInstance().setEnabled(true);
            // An empty position fails with 1002 even when the SDK is enabled.
            assertEquals("" + form, ErrorCode.SDK_CHANNEL_ID_EMPTY, load(activity, form, ""));
            // Position "-100" always gives no fill, on every form.
            assertEquals("" + form, ErrorCode.CUSTOM_NO_FILL, load(activity, form, "-100"));
            // the reward video's load error maps every code but -100 to an internal error
            assertEquals("" + form, form == 105 ? ErrorCode.CUSTOM_INTERNAL_ERROR : ErrorCode.CUSTOM_ID_NOT_MATCH,
                    load(activity, form, "-300"));
            // An unrecognised code such as -7 maps to an internal error.
            assertEquals("" + form, ErrorCode.CUSTOM_INTERNAL_ERROR, load(activity, form, "-7"));
        }
    }

    private static ErrorCode load(Activity activity, int form, String pos) throws Exception {
        BaseAdAdapter adapter = AdProxyProvider.getInstance().createAdProxy(activity, Ads.entry(pos, "1", form, 0));
        adapter.setContainer(new FrameLayout(activity), 0);
        final ErrorCode[] error = failures(adapter);
        adapter.startLoad(activity);
        // Runs callbacks posted to the main looper, so error[0] is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return error[0];
    }

    private static ErrorCode[] failures(BaseAdAdapter adapter) {
        // A one-slot array lets the callback write the result. It stays null when no failure is
        // reported.
        final ErrorCode[] error = {null};
        adapter.setLoadCallback(new AdapterLoadCallback() {
            @Override
            public void onAdapterLoaded(BaseAdAdapter target, String channelId, String message) {
            }

            @Override
            public void onAdapterLoadFailed(BaseAdAdapter target, ErrorCode code, String message) {
                // If several failures arrive, the last one is kept.
                error[0] = code;
            }
        });
        return error;
    }

    /** A -300 without an external code, and a loaded callback without an ad, are load failures. */
    @Test
    public void errorsWithoutDetailAreFailures() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdapter interstitial = new InterstitialAdapter(activity, Ads.entry("p", "1", 103, 0));
        ErrorCode[] error = failures(interstitial);
        // Reads the private adListener field by reflection, so renaming that field breaks this
        // test.
        Field listener = InterstitialAdapter.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        ((InterstitialAdapter.InterstitialListener) listener.get(interstitial))
                .onFullScreenInterstitialAdLoadError(new MMAdError(-300, "x", null));
        // Without an external code, -300 here is an internal error, unlike the -300 on the load
        // path, which maps to id mismatch.
        assertEquals(ErrorCode.CUSTOM_INTERNAL_ERROR, error[0]);
        MiRewardVideoAdapter video = new MiRewardVideoAdapter(activity, Ads.entry("p", "1", 105, 0));
        error = failures(video);
        // The private listener's constructor takes its outer adapter, hence setAccessible.
        Constructor<MiRewardVideoAdapter.RewardVideoListener> constructor =
                MiRewardVideoAdapter.RewardVideoListener.class.getDeclaredConstructor(MiRewardVideoAdapter.class);
        constructor.setAccessible(true);
        // A loaded callback that carries no ad must count as no fill.
        constructor.newInstance(video).onRewardVideoAdLoaded(null);
        assertEquals(ErrorCode.CUSTOM_NO_FILL, error[0]);
    }

    /** An empty id closes 104/126 on failure and 200–269 on cancel; 270–299 stays. */
    @Test
    public void closeAndCancelActOnTheirIdGroups() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdvertManager manager = AdvertManager.getInstance();
        manager.handleResponse(Ads.config(CONFIG));
        // Style 6 must produce a ChannelAdvert.
        assertTrue(manager.getResponseEntry("230") instanceof ChannelAdvert);
        for (String id : new String[]{"104", "126", "230", "280"}) {
            manager.getResponseEntry(id).showAd(game);
        }
        // Every advert has to report its start before failure and cancel are tested.
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:104_210_1", "OnSdkEvent:126_210_1",
                "OnSdkEvent:230_201_1", "OnSdkEvent:280_200_1")));
        // Cleared so only messages caused by notifyFailure are compared.
        UnityPlayer.clearSentMessages();
        // An empty id fails only 104 and 126. 230 and 280 send nothing.
        manager.notifyFailure("");
        // Compared as sets because the order of the two messages is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("OnSdkEvent:104_210_3", "OnSdkEvent:126_210_3")), new HashSet<>(Ads.game()));
        UnityPlayer.clearSentMessages();
        // An empty-id cancel reaches 230 in 200–269 but not 280 in 270–299, so only one message is
        // expected.
        manager.notifyCancel("");
        assertEquals(Arrays.asList("OnSdkEvent:230_201_3"), Ads.game());
        // an advert of an unknown style is kept as null, and the empty id passes over it
        manager.handleResponse(Ads.config("{'globalAdvertList':[" + Ads.advert("126", 5, "p", 110) + "]}"));
        // There is no assertion: the test passes as long as the null entry of an unknown style
        // causes no exception.
        manager.notifyFailure("");
    }

    /** A reward video whose every channel fails tells the game and toasts. */
    @Test
    public void rewardVideoWithoutFillFails() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdvertManager.getInstance().handleResponse(Ads.config(CONFIG));
        UnityPlayer.clearSentMessages();
        // Every channel of 301 returns no fill, so the show ends in failure.
        AdvertManager.getInstance().getResponseEntry("301").showAd(game);
        assertTrue(SdkHost.waitFor(() -> Ads.got("OnSdkEvent:301_205_4")));
        // The toast text must match exactly, including punctuation.
        assertEquals("没有可播放的视频广告, 请稍后再试.", ShadowToast.getTextOfLatestToast());
    }
}
