/*
 * Stand-in for a bidding platform's slot adapter ("demo", an ad service): it bids the channel
 * entry's channelPrice. A load succeeds when that price is above 0 and fails with
 * CUSTOM_NO_FILL otherwise. Showing does nothing.
 */
package com.android.sns.sdk.remote.plugs.bidding.demo.adapter.proxy;

import android.app.Activity;

import com.android.sns.sdk.SlotAdapter;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;

public class DemoSlotAdapter extends SlotAdapter<Object> {

    private boolean loaded;

    public DemoSlotAdapter(Activity activity, ChannelEntry entry) {
        super(activity, entry);
    }

    /** The bid: the channel entry's price (0 without an entry). */
    @Override
    public int getBidPrice() {
        return channelEntry != null ? channelEntry.getChannelPrice() : 0;
    }

    @Override
    public void setBidPrice(int price) {
    }

    @Override
    public void attach(Object handler) {
    }

    @Override
    public void detach(Object handler) {
    }

    @Override
    public void startLoad(Activity activity) {
        loaded = getBidPrice() > 0;
        if (loaded) {
            notifyLoadSuccess(null, null);
        } else {
            notifyLoadFailed(ErrorCode.CUSTOM_NO_FILL, "demo: no bid price");
        }
    }

    @Override
    public void preload(Activity activity) {
        loaded = false;
    }

    @Override
    public boolean isAdAvailable() {
        return loaded;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void requestAd(Activity activity) {
    }

    @Override
    public void doShow(Activity activity, int pageId) {
    }

    @Override
    public void triggerAd() {
    }
}
