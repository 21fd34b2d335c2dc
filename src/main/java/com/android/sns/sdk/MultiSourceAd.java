package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.limit.LimitManager;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.plugs.ad.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * One advert of the server config, served by the channels of its AdvertEntry in list order. A
 * show takes a ready adapter (its own, or one AdPreLoader holds), or else loads one channel after
 * the other until a load succeeds, and shows that adapter. Each adapter is shown once.
 * <p>
 * Results go to the result listener (setRewardListener): exposure onFailedWithCode(id, style),
 * close onSuccessWithCode(id, style), click onSuccessWithData(exposureKey, id), reward
 * onSuccess(id), every channel failed onError(id, code), a refused show onFailed(id), and each
 * finished load onAdLoaded(id, this) for an AdLoadListener. The listener given to
 * attachRewardListener gets only the next close, error or refusal.
 * <p>
 * The game is told through AdvertReporter with event "1" exposure, "2" click, "3" close, "4"
 * failed, "5" reward. AdEventReporter gets type "0" request, "1" exposure, "2" click, "3" load
 * failed, "4" loaded, "5" close, "6" reward.
 */
public abstract class MultiSourceAd implements PluginLifecycle {

    private static final String GAME_EXPOSURE = AdvertReporter.CODE_1;
    private static final String GAME_CLICK = AdvertReporter.CODE_2;
    private static final String GAME_CLOSE = AdvertReporter.CODE_3;
    private static final String GAME_FAILED = AdvertReporter.CODE_4;
    private static final String GAME_REWARD = AdvertReporter.CODE_5;

    private static final String EVENT_REQUEST = "0";
    private static final String EVENT_EXPOSURE = "1";
    private static final String EVENT_CLICK = "2";
    private static final String EVENT_LOAD_FAILED = "3";
    private static final String EVENT_LOADED = "4";
    private static final String EVENT_CLOSE = "5";
    private static final String EVENT_REWARD = "6";

    protected final Context context;
    protected final AdvertEntry advert;
    protected final ConfigEntry config;
    /**
     * The activity the advert shows in; the latest non-null one given to it.
     */
    protected Activity activity;
    /**
     * The adapter of the channel in use; null before the first load and after a close.
     */
    protected BaseAdAdapter currentChannel;

    private int channelIndex;
    private AdResultListener resultListener;
    private AdResultListener attachedListener;
    private MessageDelivery delivery;
    private FrameLayout container;
    private final boolean splash;
    /**
     * A show was requested on currentChannel.
     */
    private boolean shown;
    /**
     * currentChannel is shown as soon as its load succeeds.
     */
    private boolean showPending;
    /**
     * Exposed and not closed yet.
     */
    private boolean displayed;
    private boolean rewarded;
    /**
     * Set by pauseAd: loadAd does nothing until the next show.
     */
    private boolean paused;
    private boolean reloading;
    /**
     * Reset per load round; stays no-fill when no channel yields an adapter at all.
     */
    private ErrorCode lastError = ErrorCode.CUSTOM_NO_FILL;
    private String exposureKey;
    private int clickCount;
    private long lastExposureTime = System.currentTimeMillis();

    public MultiSourceAd(Context context, AdvertEntry advert, ConfigEntry config) {
        this.context = context;
        this.advert = advert;
        this.config = config;
        // advert must be assigned first; splash is fixed for the object's life.
        this.splash = hasUseForm(104);
    }

    public String getAdId() {
        return advert.getID();
    }

    /**
     * The state JSON the game gets as "ThreadGetState": id, state ("1" when a show would not be
     * refused), timeInterval (applyInterval of the configured interval), totalClickTime (a
     * number) and act (seconds since the last exposure, or since creation).
     */
    @Override
    public String getAdvertState() {
        JSONObject state = new JSONObject();
        try {
            state.put("id", getAdId());
            state.put("state", isEnabled() && !LimitManager.getInstance().isOverLimit(getAdId()) ? "1" : "0");
            state.put("timeInterval", String.valueOf(applyInterval(advert.getRequestInterval())));
            state.put("totalClickTime", clickCount);
            // Integer division: 1999 ms since the last exposure gives "1".
            state.put("act", String.valueOf((System.currentTimeMillis() - lastExposureTime) / 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return state.toString();
    }

    /**
     * Moves the advert to this activity and shows it there unless it is on screen already.
     */
    @Override
    public void attach(Activity gameActivity) {
        onResume(gameActivity);
        // A null gameActivity keeps the previous activity, and showAd then falls back to the game
        // activity.
        if (!displayed) showAd(activity, true);
    }

    /**
     * The message that asked for the show; its "GameMSG1" goes with the ad events.
     */
    @Override
    public void attachListener(MessageDelivery listener) {
        this.delivery = listener;
    }

    @Override
    public String callbackInfo() {
        return advert.callbackInfo();
    }

    @Override
    public void preload() {
        // Does nothing while no activity is known, since loadChannels needs one.
        loadChannels(false);
    }

    /**
     * Loads a fresh ad. An advert on screen shows the new one in place when it arrives. Ignored
     * while paused, and when made from inside this advert's own reload (e.g. from its exposure
     * callback).
     */
    @Override
    public void loadAd() {
        // reloading only catches re-entry on the same call stack; finally clears it even if a load
        // throws.
        if (paused || reloading) return;
        reloading = true;
        try {
            loadChannels(displayed);
        } finally {
            reloading = false;
        }
    }

    @Override
    public boolean isReady() {
        // shown makes each adapter usable for one show only.
        return currentChannel != null && !shown && currentChannel.isReady();
    }

    /**
     * Shows the advert, loading it first when no ready adapter exists. Returns true when it was
     * shown or will be once the load succeeds; false when refused (disabled, over its limit, no
     * activity) or when every channel failed at once.
     */
    @Override
    public boolean showAd(Activity targetActivity, boolean... widths) {
        // Cleared first, so even a refused show lets loadAd work again.
        paused = false;
        onResume(targetActivity);
        if (activity == null) activity = ContextManager.getInstance().getGameActivity();
        // A refusal reports onFailed only; no game event or ad event is sent.
        if (activity == null || !isEnabled() || LimitManager.getInstance().isOverLimit(getAdId())) {
            AdResultListener once = takeAttachedListener();
            if (resultListener != null) resultListener.onFailed(getAdId());
            if (once != null) once.onFailed(getAdId());
            return false;
        }
        // A splash loads and shows in one step, so it never reuses a ready adapter.
        if (!isSplashAd()) {
            // An own ready adapter wins; otherwise usePreloaded may replace currentChannel with a
            // held one.
            if (!isReady()) usePreloaded();
            if (isReady()) {
                showChannel();
                return true;
            }
        }
        loadChannels(true);
        // True after a synchronous show or while a load is pending; false when every channel
        // failed synchronously.
        return shown || showPending;
    }

    /**
     * Sets the container view adapters of a view advert draw into.
     */
    @Override
    public void attachBanner(FrameLayout bannerContainer) {
        this.container = bannerContainer;
    }

    /**
     * Adds a listener for the next close, error or refusal only.
     */
    @Override
    public void attachRewardListener(AdResultListener rewardListener) {
        this.attachedListener = rewardListener;
    }

    @Override
    public void setRewardListener(AdResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Stops reloads (loadAd) until the advert is shown again. What is on screen or loading stays.
     */
    @Override
    public void pauseAd() {
        paused = true;
    }

    /**
     * Drops the listener added by attachRewardListener.
     */
    @Override
    public void close() {
        attachedListener = null;
    }

    /**
     * Closes the advert on screen, which reports a close. Nothing happens when none is shown.
     */
    @Override
    public void release() {
        // A load still running will no longer show.
        showPending = false;
        BaseAdAdapter channel = currentChannel;
        // Only an exposed ad is closed, in the adapter's own activity; a show not yet exposed is
        // left running.
        if (channel != null && displayed && channel.activity != null) {
            channel.closeAd(channel.activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (activity != null) this.activity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        if (activity != null) this.activity = activity;
    }

    /**
     * Every channel failed for a wanted show: drops the adapter in use.
     */
    protected void onChannelDestroyed() {
        currentChannel = null;
        shown = false;
        displayed = false;
    }

    /**
     * The current adapter reported its exposure; counts the show for LimitManager.
     */
    protected void reportExposure() {
        lastExposureTime = System.currentTimeMillis();
        // Set before the listener runs, so a later click reports this exposure's key; a click
        // before any exposure reports null.
        exposureKey = AdvertReporter.buildExposureKey(advert);
        LimitManager.getInstance().recordShow(getAdId());
        AdvertReporter.reportAdvertEvent(GAME_EXPOSURE, advert);
        reportEvent(EVENT_EXPOSURE);
        if (resultListener != null) resultListener.onFailedWithCode(getAdId(), advert.getExposureStyle());
    }

    protected void reportClick() {
        // Never reset, so totalClickTime counts every click of this object.
        clickCount++;
        AdvertReporter.reportAdvertEvent(GAME_CLICK, advert);
        reportEvent(EVENT_CLICK);
        if (resultListener != null) resultListener.onSuccessWithData(exposureKey, getAdId());
    }

    /**
     * A channel load starts.
     */
    protected void reportRequest() {
        reportEvent(EVENT_REQUEST);
    }

    protected void reportRequestError(ErrorCode error) {
        // The error itself is not sent; only the event type is.
        reportEvent(EVENT_LOAD_FAILED);
    }

    /**
     * The reward is granted; reported once per show.
     */
    protected void reportRewardDone() {
        // showChannel clears rewarded, so a second reward callback within one show is dropped.
        if (rewarded) return;
        rewarded = true;
        AdvertReporter.reportAdvertEvent(GAME_REWARD, advert);
        reportEvent(EVENT_REWARD);
        if (resultListener != null) resultListener.onSuccess(getAdId());
    }

    /**
     * True for a splash advert (a channel of use form 104): it loads afresh for every show and
     * shows when the load succeeds.
     */
    protected boolean isSplashAd() {
        return splash;
    }

    /**
     * The interval in seconds the state JSON gives for the configured one.
     */
    protected int applyInterval(int interval) {
        // Returns the configured value unchanged unless a subclass overrides it.
        return interval;
    }

    /**
     * A disabled advert refuses every show.
     */
    protected boolean isEnabled() {
        // Always true here, so only LimitManager or a missing activity refuses a show unless a
        // subclass overrides this.
        return true;
    }

    /**
     * The container the adapter of a channel with this use form draws into: a bottom frame for a
     * banner (101), a centered full frame for native and template ads (106 to 110), else null.
     */
    protected FrameLayout createContainer(Activity activity, int useForm) {
        if (useForm == 101) {
            // Bottom banner frame: full width, height of its content.
            return addFrame(activity, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        if (useForm >= 106 && useForm <= 110) {
            return addFrame(activity, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        }
        return null;
    }

    /**
     * Adds an empty frame to the activity's content on the UI thread and returns it.
     */
    protected static FrameLayout addFrame(final Activity activity, final int height, final int gravity) {
        // Returned at once; the UI thread adds it later, and never when the content view is
        // missing.
        final FrameLayout frame = new FrameLayout(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content != null) {
                    content.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
                }
            }
        });
        return frame;
    }

    /**
     * Starts loading from the first channel; show decides whether the loaded ad is shown.
     */
    protected void loadChannels(boolean show) {
        // Without an activity nothing loads, showPending keeps its old value and no failure is
        // reported.
        if (activity == null) return;
        showPending = show;
        lastError = ErrorCode.CUSTOM_NO_FILL;
        loadFrom(0);
    }

    private boolean hasUseForm(int useForm) {
        LinkedList<ChannelEntry> channels = advert != null ? advert.getChannelList() : null;
        if (channels != null) {
            for (ChannelEntry channel : channels) {
                if (channel.getChannelUseForm() == useForm) return true;
            }
        }
        return false;
    }

    /**
     * Takes a loaded adapter for one of the channels from AdPreLoader, if it holds one. Use
     * forms 103 and 105 are video; 106 to 109 and 111 are self-rendered native.
     */
    private void usePreloaded() {
        LinkedList<ChannelEntry> channels = advert.getChannelList();
        for (int i = 0; channels != null && i < channels.size(); i++) {
            int form = channels.get(i).getChannelUseForm();
            String key = String.valueOf(channels.get(i).getChannelNewAp());
            boolean normal = form != 103 && form != 105;
            boolean nativeAd = (form >= 106 && form <= 109) || form == 111;
            // Channels are tried in list order; if pollAdapter returns null the next channel is
            // checked.
            if (AdPreLoader.getInstance().isPreloaded(activity, key, normal, nativeAd)) {
                BaseAdAdapter adapter = AdPreLoader.getInstance().pollAdapter(getAdId(), key, normal, nativeAd, String.valueOf(form));
                if (adapter != null) {
                    // From now on its loads belong to this advert, not to the preloader.
                    adapter.setLoadCallback(null);
                    useChannel(adapter, i);
                    return;
                }
            }
        }
    }

    private void loadFrom(int index) {
        LinkedList<ChannelEntry> channels = advert.getChannelList();
        for (int i = index; channels != null && i < channels.size(); i++) {
            // A channel without an adapter is skipped with no request event or load-failed report.
            BaseAdAdapter adapter = AdProxyProvider.getInstance().createAdProxy(activity, channels.get(i));
            if (adapter != null) {
                // useChannel comes first so the request event carries this channel's position ID.
                useChannel(adapter, i);
                reportRequest();
                adapter.updateActivity(activity);
                return;
            }
        }
        failChannels();
    }

    private void useChannel(BaseAdAdapter adapter, int index) {
        // Replacing currentChannel makes every later callback of the previous adapter ignored.
        currentChannel = adapter;
        channelIndex = index;
        shown = false;
        adapter.setListener(new ChannelListener(adapter));
        adapter.setEntries(advert, config);
        // A new container is made when none exists or the current one belongs to another activity.
        if (container == null || container.getContext() != activity) {
            FrameLayout created = createContainer(activity, adapter.getChannelEntry().getChannelUseForm());
            if (created != null) attachBanner(created);
        }
        if (container != null) {
            // Views of the adapter used before leave the container.
            final FrameLayout frame = container;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    frame.removeAllViews();
                }
            });
            adapter.setContainer(frame, 0);
        }
    }

    private void showChannel() {
        // Flags are set before the adapter's showAd, because its callbacks may arrive
        // synchronously and change them.
        showPending = false;
        shown = true;
        rewarded = false;
        currentChannel.showAd(activity, advert.getExposureStyle());
    }

    /**
     * No channel is left to load. Only a wanted show (pending or started) is reported as failed.
     */
    private void failChannels() {
        // Read before showPending is cleared.
        boolean wanted = showPending || shown;
        showPending = false;
        // A failed preload is silent: no listener, no game event; it only drops the adapter.
        if (!wanted) {
            currentChannel = null;
            return;
        }
        onChannelDestroyed();
        AdvertReporter.reportAdvertEvent(GAME_FAILED, advert);
        AdResultListener once = takeAttachedListener();
        if (resultListener != null) resultListener.onError(getAdId(), lastError);
        if (once != null) once.onError(getAdId(), lastError);
    }

    private void finishShow() {
        AdvertReporter.reportAdvertEvent(GAME_CLOSE, advert);
        reportEvent(EVENT_CLOSE);
        // Later callbacks of the closed adapter are ignored, and isReady stays false until the
        // next load.
        currentChannel = null;
        shown = false;
        displayed = false;
        AdResultListener once = takeAttachedListener();
        if (resultListener != null) resultListener.onSuccessWithCode(getAdId(), advert.getExposureStyle());
        if (once != null) once.onSuccessWithCode(getAdId(), advert.getExposureStyle());
    }

    /**
     * The one-shot listener, cleared before it is called so it can attach itself again. null
     * when it is the result listener, which is told anyway.
     */
    private AdResultListener takeAttachedListener() {
        AdResultListener once = attachedListener;
        attachedListener = null;
        // Avoids telling the same listener twice.
        return once != resultListener ? once : null;
    }

    /**
     * Ad event for the server: scene = channel position ID, event = advert ID, args = the
     * game's "GameMSG1" of the message that asked for the show.
     */
    private void reportEvent(String type) {
        BaseAdAdapter channel = currentChannel;
        String posId = channel != null && channel.getChannelEntry() != null ? channel.getChannelEntry().getChannelPosID() : "";
        // Stays empty when there is no message or no GameMSG1 extra.
        String gameArg = "";
        if (delivery != null && delivery.getMessage() != null) {
            Bundle extras = delivery.getMessage().getExtras();
            if (extras != null && extras.getString("GameMSG1") != null) gameArg = extras.getString("GameMSG1");
        }
        AdEventReporter.reportAdEvent(context, type, getAdId(), false, String.valueOf(advert.getExposureStyle()), posId, gameArg);
    }

    /**
     * Turns one adapter's callbacks into this advert's results. Callbacks of an adapter that is
     * no longer in use are ignored. GameEventListener carries the reward (onCancel).
     */
    private class ChannelListener implements AdListener, GameEventListener {
        private final BaseAdAdapter adapter;

        private ChannelListener(BaseAdAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onLoadSuccess(String placementId, String extra) {
            if (adapter != currentChannel) return;
            reportEvent(EVENT_LOADED);
            if (resultListener instanceof AdLoadListener) {
                ((AdLoadListener) resultListener).onAdLoaded(getAdId(), MultiSourceAd.this);
            }
            // Checked again: the onAdLoaded listener may have started another load or show that
            // replaced currentChannel.
            if (showPending && adapter == currentChannel) showChannel();
        }

        /**
         * Before a show the next channel is tried; once shown (e.g. an error during playback)
         * the show fails.
         */
        @Override
        public void onLoadFailed(ErrorCode error, String message) {
            if (adapter != currentChannel) return;
            lastError = error;
            reportRequestError(error);
            // Once a show was requested a failure ends it; before that the next channel gets a
            // turn, and after the last one failChannels runs.
            if (shown) {
                failChannels();
            } else {
                loadFrom(channelIndex + 1);
            }
        }

        @Override
        public void onAdShown() {
            if (adapter != currentChannel) return;
            displayed = true;
            reportExposure();
        }

        @Override
        public void onAdClosed() {
            if (adapter != currentChannel) return;
            finishShow();
        }

        @Override
        public void onAdClicked() {
            if (adapter != currentChannel) return;
            reportClick();
        }

        @Override
        public void onMuteChanged(boolean mute) {
        }

        @Override
        public void onCancel() {
            if (adapter != currentChannel) return;
            reportRewardDone();
        }

        /**
         * Of the GameEventListener callbacks only onCancel has an effect.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long gameProgress) {
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onComplete() {
        }
    }
}
