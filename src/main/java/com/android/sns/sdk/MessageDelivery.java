package com.android.sns.sdk;

import com.android.sns.sdk.base.msg.MsgDeliverQueue;

public class MessageDelivery {
    private final GameMessage message;
    private final GameMessageReceiver receiver;
    private boolean delivered;
    private final String tag = "MessageDelivery";

    public MessageDelivery(
            GameMessage message, GameMessageReceiver
            receiver) {
        this.message = message;
        this.receiver = receiver;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public GameMessage getMessage() {
        return message;
    }

    public boolean isDelivered() {
        return delivered;
    }

    /**
     * Runs under the lock on this. With a receiver, it handles the message only when isGranted is
     * true, and nothing changes otherwise. Without a receiver, the delivery leaves the queue.
     */
    public void deliver() {
        synchronized (this) {
            if (receiver != null) {
                if (receiver.isGranted(getMessage())) {
                    receiver.handleMessage(this);
                }
            } else {
                removeFromQueue();
            }
        }
    }

    /**
     * Removes from the queue first, then clears the delivered flag.
     */
    public void removeFromQueue() {
        MsgDeliverQueue.getInstance().removeWaitingDelivery(this);
        setDelivered(false);
    }
}
