package com.android.sns.sdk;

import com.android.sns.sdk.base.msg.MsgDeliverQueue;

public class MessageDelivery {
    private final PluginInfo message;
    private final PermissionRequester checker;
    private boolean delivered;
    private final String tag = "MessageDelivery";

    public MessageDelivery(
            PluginInfo pluginInfo, PermissionRequester
            permissionRequester) {
        this.message = pluginInfo;
        this.checker = permissionRequester;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public PluginInfo getMessage() {
        return message;
    }

    public boolean isDelivered() {
        return delivered;
    }

    /**
     * Runs under the lock on this. With a checker, the listener is set only when isGranted is
     * true, and nothing changes otherwise. Without a checker, the delivery leaves the queue.
     */
    public void deliver() {
        synchronized (this) {
            if (checker != null) {
                if (checker.isGranted(getMessage())) {
                    checker.setListener(this);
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
