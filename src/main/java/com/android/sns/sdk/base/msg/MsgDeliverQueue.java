package com.android.sns.sdk.base.msg;

import com.android.sns.sdk.MessageDelivery;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread-safe holder of deliveries that no receiver accepted yet; flushed once config arrives.
 */
public class MsgDeliverQueue {

    private static final class Holder {
        private static final MsgDeliverQueue INSTANCE = new MsgDeliverQueue();
    }

    /**
     * Guarded by its own monitor. Null is never added, and the same delivery can be queued twice.
     */
    private final List<MessageDelivery> waiting = new ArrayList<>();

    private MsgDeliverQueue() {
    }

    public static MsgDeliverQueue getInstance() {
        return Holder.INSTANCE;
    }

    public void addWaitingDelivery(MessageDelivery delivery) {
        if (delivery != null) {
            synchronized (waiting) {
                waiting.add(delivery);
            }
        }
    }

    public void removeWaitingDelivery(MessageDelivery delivery) {
        synchronized (waiting) {
            // Removes only the first equal entry.
            waiting.remove(delivery);
        }
    }

    /**
     * Takes every waiting delivery out, then calls deliver() on each outside the lock.
     */
    public void flush() {
        List<MessageDelivery> pending;
        synchronized (waiting) {
            // The list is copied and cleared under the lock, and deliver runs with no lock held. A
            // delivery that queues itself again during deliver therefore waits for the next flush
            // and does not extend this loop.
            pending = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (MessageDelivery delivery : pending) {
            delivery.deliver();
        }
    }
}
