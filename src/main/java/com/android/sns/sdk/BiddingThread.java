/*
 * Runs one bidding round across several ad loaders on its own thread and reports a single outcome
 * to a BiddingCallback. Each loader's listener adds a successful bid to a shared list and counts
 * down a latch sized to the number of loaders. The thread waits for the latch, then reports the
 * best-priced adapter, or reports that every loader failed.
 */
package com.android.sns.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class BiddingThread extends Thread {
    private final String TAG = "BiddingThread";
    private Map<String, BiddingAdLoader> loaders;
    private final BiddingController.BiddingCallback callback;
    private Activity activity;
    private final BidTask biddingTask = new BidTask();
    private final int timeout;
    /**
     * Set back to true at the start of each round and read only after the latch opens. An onFinish
     * from any loader before then drops the round's result.
     */
    private boolean callbackEnabled = true;

    public BiddingThread(int timeout, Map<String, BiddingAdLoader> loaders, Activity activity, BiddingController.BiddingCallback callback) {
        this.timeout = timeout;
        this.callback = callback;
        this.activity = activity;
        this.loaders = loaders;
    }

    @Override
    public void run() {
        // The round runs synchronously on this thread. The Thread was created without a Runnable,
        // so super.run does nothing afterwards.
        biddingTask.run();
        super.run();
    }

    public class BidTask implements Runnable {

        private BidTask() {
        }

        @Override
        public void run() {
            callbackEnabled = true;
            Collection<SlotAdapter> bids = new ArrayList<>();
            synchronized (bids) {
                // With an empty loader map the count is zero, so await returns at once and
                // onAllFailed is reported.
                final CountDownLatch latch = new CountDownLatch(loaders.size());
                for (BiddingAdLoader loader : loaders.values()) {
                    loader.setBidListener(new BiddingAdLoader.BidListener() {
                        @Override
                        public void onBidFailed() {
                            latch.countDown();
                        }

                        @Override
                        public void onBidSuccess(SlotAdapter ad) {
                            bids.add(ad);
                            latch.countDown();
                        }

                        @Override
                        public void onFinish() {
                            callbackEnabled = false;
                        }


                    });
                    // The loader also receives the latch and the timeout. The await below has no
                    // timeout of its own, so it returns only once the count reaches zero.
                    loader.startBidding(activity, latch, timeout);
                }
                // wait until every loader has reported its bid
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interruption is printed, and the round goes on with the bids gathered so
                    // far.
                    e.printStackTrace();
                }
                if (!callbackEnabled) {
                    return;
                }
                if (bids.size() > 0) {
                    // The highest bid price wins; its adapter is passed with STATUS_OK.
                    SlotAdapter winner = Collections.max(bids, new Comparator<SlotAdapter>() {
                        @Override
                        public int compare(SlotAdapter o1, SlotAdapter o2) {
                            return o1.getBidPrice() > o2.getBidPrice() ? 1 : 0;
                        }
                    });
                    notifyBidResult(BiddingController.BiddingCodes.STATUS_OK, winner);
                } else {
                    notifyAllFailed();
                }
            }
        }
    }

    private void notifyAllFailed() {
        if (callback != null) {
            callback.onAllFailed();
        }
    }

    private void notifyBidResult(int biddingStatus, SlotAdapter winner) {
        if (callback != null) {
            callback.onBidResult(biddingStatus, winner);
        }
    }
}
