package com.android.sns.sdk;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.msg.MsgDeliverQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Two-way hub: hands game messages to the registered receivers and sends the SDK's messages to
 * the game through UnitySender.
 */
public class GameMessageDispatcher {

    private static final GameMessageDispatcher INSTANCE = new GameMessageDispatcher();

    /**
     * Iteration works on a snapshot, so a receiver added during dispatch misses that message and
     * no ConcurrentModificationException is thrown.
     */
    private final List<GameMessageReceiver> receivers = new CopyOnWriteArrayList<>();

    private GameMessageDispatcher() {
    }

    public static GameMessageDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Does not de-duplicate, so a receiver added twice handles each message twice.
     */
    public void addReceiver(GameMessageReceiver receiver) {
        receivers.add(receiver);
    }

    /**
     * Every granting receiver handles the message and the first one's getAnswer is the answer. When
     * none grants and no config is cached yet, the deliveries wait in MsgDeliverQueue and "" is
     * returned.
     */
    public String dispatch(GameMessage message) {
        boolean granted = false;
        String answer = null;
        List<MessageDelivery> refused = new ArrayList<>();
        for (GameMessageReceiver receiver : receivers) {
            MessageDelivery delivery = new MessageDelivery(message, receiver);
            if (receiver.isGranted(message)) {
                delivery.setDelivered(true);
                receiver.handleMessage(delivery);
                // Only the first granting receiver is asked; if it answers null, later answers are
                // not used and the caller gets "".
                if (!granted) {
                    answer = receiver.getAnswer(message);
                }
                granted = true;
            } else {
                refused.add(delivery);
            }
        }
        // Refused deliveries are dropped when any receiver granted or a config is already cached;
        // they wait only before the first config.
        if (!granted && GlobalEntryHolder.getInstance().getResponseCache() == null) {
            for (MessageDelivery delivery : refused) {
                MsgDeliverQueue.getInstance().addWaitingDelivery(delivery);
            }
        }
        return answer == null ? "" : answer;
    }

    /**
     * The data of the first granting receiver that has any (its getAnswerData, such as the logo
     * pieces of GET_LOGO_URL_ARRAY), or an empty array.
     */
    public String[] dispatchForData(GameMessage message) {
        // Unlike dispatch, no receiver's handleMessage is called here.
        for (GameMessageReceiver receiver : receivers) {
            if (receiver.isGranted(message)) {
                String[] data = receiver.getAnswerData(message);
                if (data != null) {
                    return data;
                }
            }
        }
        // Never null, so callers can read length directly.
        return new String[0];
    }

    public void sendSimpleMessage(String msgId) {
        UnitySender.sendMessage(msgId);
    }

    public void sendPairMessage(String method, String payload) {
        UnitySender.sendMessageToMethod(method, payload);
    }

    public void sendGameMessage(String id, String code, String event) {
        UnitySender.sendFormattedMessage(id, code, event);
    }

    public void sendRawMessage(String message) {
        UnitySender.sendCompanyMessage(message);
    }
}
