package com.android.sns.sdk;

import com.android.sns.sdk.base.msg.MessageTranslator;

/**
 * Entry point the game calls with a message ID and its two extras.
 */
public final class U3dPlugin {

    private U3dPlugin() {
    }

    /**
     * Returns the answer of the first receiver that grants the message, or "".
     */
    public static String U3dCallIOS(String messageId, String msg1, String msg2) {
        // Both extras go to MessageTranslator unchanged. The game calls this by name, so renaming
        // the method breaks those calls.
        return GameMessageDispatcher.getInstance().dispatch(MessageTranslator.createMessage(messageId, msg1, msg2));
    }

    /**
     * Returns the data answer of the message (GET_LOGO_URL_ARRAY gives the logo in pieces), or an
     * empty array.
     */
    public static String[] U3dCallIOSArray(String messageId, String msg1, String msg2) {
        return GameMessageDispatcher.getInstance().dispatchForData(MessageTranslator.createMessage(messageId, msg1, msg2));
    }
}
