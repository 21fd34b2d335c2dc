package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.BiddingPlatformEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the slot adapters of one bidding platform and answers bidding rounds with a loaded one.
 * Each adapter is idle, loading or loaded; a round takes a loaded adapter, which is then idle
 * again and loads anew on a later round.
 */
public class BiddingAdLoader {

    /**
     * One shared daemon timer runs every loader's rounds. Round.run catches exceptions, since a
     * throwing task would end this timer's thread.
     */
    private static final Timer TIMEOUT_TIMER = new Timer("sns-bidding-timeout", true);

    private final BiddingPlatformEntry platform;
    private final List<SlotAdapter> adapters = new ArrayList<>();
    /**
     * Invariant: an adapter is in at most one of loading and loaded. An adapter in neither is
     * idle.
     */
    private final Set<SlotAdapter> loading = new HashSet<>();
    private final LinkedList<SlotAdapter> loaded = new LinkedList<>();
    private final AdapterLoadCallback loadCallback = new LoadCallback();
    private BidListener bidListener;
    /**
     * The round waiting for a load, at most one.
     */
    private Round pending;

    public BiddingAdLoader(BiddingPlatformEntry platform) {
        this.platform = platform;
    }

    public void setBidListener(BidListener bidListener) {
        this.bidListener = bidListener;
    }

    /**
     * Creates one adapter per channel through BiddingAdapterFactory (the channel use form selects
     * the proxy class; channels without an adapter are skipped) and starts loading them.
     */
    public void load(Activity activity) {
        LinkedList<ChannelEntry> channels = platform.getChannelList();
        if (channels != null) {
            for (ChannelEntry channel : channels) {
                SlotAdapter adapter = BiddingAdapterFactory.getInstance().createAdapter(activity,
                        platform.getPlatformName(), channel.getChannelUseForm(), channel);
                if (adapter != null) {
                    synchronized (this) {
                        adapters.add(adapter);
                    }
                }
            }
        }
        // Starts loads for the new adapters and for any adapter left idle.
        loadIdle(activity);
    }

    /**
     * Ends in exactly one of onBidSuccess (a loaded adapter, at once or as soon as a load
     * succeeds) and onBidFailed (every load failed, or timeout ms passed). A loader without
     * adapters first calls onFinish. The latch is counted down by the listener, not here.
     */
    public void startBidding(Activity activity, CountDownLatch latch, int timeout) {
        Round round = new Round(bidListener);
        Round earlier;
        SlotAdapter winner;
        boolean empty;
        synchronized (this) {
            earlier = pending;
            // A new round replaces a waiting one, which is failed below, outside the lock.
            pending = null;
            empty = adapters.isEmpty();
            // Takes the oldest loaded adapter; it is now idle and loads again on a later round.
            winner = loaded.poll();
            if (winner == null && !empty) {
                pending = round;
                // A negative timeout counts as 0, so the round fails at once unless a load has
                // already answered.
                TIMEOUT_TIMER.schedule(round, Math.max(0, timeout));
            }
        }
        if (earlier != null) {
            // Listeners are always called outside the lock.
            earlier.finish(null);
        }
        if (empty) {
            // An empty loader reports onFinish and then onBidFailed.
            if (round.listener != null) {
                round.listener.onFinish();
            }
            round.finish(null);
            return;
        }
        if (winner != null) {
            round.finish(winner);
            return;
        }
        loadIdle(activity);
        synchronized (this) {
            // A result or the timeout may already have taken the round. With loads still in
            // flight, the round waits for them.
            if (pending != round || !loading.isEmpty()) {
                return;
            }
            // Nothing is in flight and nothing took the round, so it fails now instead of waiting
            // for the timeout.
            pending = null;
        }
        round.finish(null);
    }

    /**
     * Starts a load on every adapter that is neither loading nor loaded.
     */
    private void loadIdle(Activity activity) {
        List<SlotAdapter> idle = new ArrayList<>();
        synchronized (this) {
            for (SlotAdapter adapter : adapters) {
                if (!loading.contains(adapter) && !loaded.contains(adapter)) {
                    loading.add(adapter);
                    idle.add(adapter);
                }
            }
        }
        for (SlotAdapter adapter : idle) {
            // The callback is set again before each load; loads start outside the lock.
            adapter.setLoadCallback(loadCallback);
            adapter.startLoad(activity);
        }
    }

    public interface BidListener {
        void onBidFailed();

        void onBidSuccess(SlotAdapter adapter);

        /**
         * The loader has no adapter instance; the round's final callback is not needed.
         */
        void onFinish();
    }

    /**
     * Load results from the adapters. A success goes to the waiting round, or is kept for the
     * next one; a failure ends the waiting round once nothing is loading any more.
     */
    private class LoadCallback implements AdapterLoadCallback {

        @Override
        public void onAdapterLoaded(BaseAdAdapter target, String channelId, String message) {
            SlotAdapter adapter = (SlotAdapter) target;
            Round round;
            synchronized (BiddingAdLoader.this) {
                loading.remove(adapter);
                round = pending;
                // A success takes the waiting round even while other loads are still running.
                pending = null;
                // An adapter reported loaded twice is kept only once.
                if (round == null && !loaded.contains(adapter)) {
                    loaded.add(adapter);
                }
            }
            if (round != null) {
                round.finish(adapter);
            }
        }

        @Override
        public void onAdapterLoadFailed(BaseAdAdapter target, ErrorCode errorCode, String errorMessage) {
            Round round = null;
            synchronized (BiddingAdLoader.this) {
                loading.remove(target);
                // A failure also drops an adapter kept as loaded, so it is not handed out.
                loaded.remove(target);
                // While other loads run, the round keeps waiting for them or for its timeout.
                if (loading.isEmpty()) {
                    round = pending;
                    pending = null;
                }
            }
            if (round != null) {
                round.finish(null);
            }
        }
    }

    /**
     * One bidding round; runs as its own timeout task and reports only once.
     */
    private class Round extends TimerTask {
        private final BidListener listener;
        private final AtomicBoolean done = new AtomicBoolean();

        private Round(BidListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            synchronized (BiddingAdLoader.this) {
                // Clears pending only if it is still this round; a newer round may have replaced
                // it.
                if (pending == this) {
                    pending = null;
                }
            }
            try {
                finish(null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        /**
         * A null winner reports onBidFailed.
         */
        private void finish(SlotAdapter winner) {
            // Whichever comes first wins: timeout, load result or replacement. Later calls do
            // nothing.
            if (!done.compareAndSet(false, true)) {
                return;
            }
            // Stops the timeout from firing after an early finish; this does nothing once the task
            // has run.
            cancel();
            if (listener == null) {
                return;
            }
            if (winner != null) {
                listener.onBidSuccess(winner);
            } else {
                listener.onBidFailed();
            }
        }
    }
}
