package com.android.sns.sdk.decompose;

import android.app.Application;

import com.android.sns.sdk.GameMessageDispatcher;
import com.android.sns.sdk.LoginPluginCtrl;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator.DefiniteMsg;

/**
 * Game-facing API of the "decompose" (split/clone app) build. It exists in every build.
 */
public class SNSGameApi {

    /**
     * Volatile so that an application set by one thread is seen by others without locking.
     */
    private static volatile Application decomposeApplication;

    private SNSGameApi() {
    }

    /**
     * Called by reflection with the application of the split app; the application is kept.
     */
    public static void registerDecomposeApplication(Application app) {
        // A later call replaces the stored application, and null is accepted.
        decomposeApplication = app;
    }

    /**
     * Tells the game that the five-star comment was confirmed.
     */
    public static void notifyGame5StarComment() {
        GameMessageDispatcher.getInstance().sendSimpleMessage(DefiniteMsg.TOAST_FULL_STAR_COMMENT.getMessageID());
    }

    /**
     * Opens the channel's app store from the game activity.
     */
    public static void jumpToChannelStore() {
        // Uses whichever game activity ContextManager holds at the time of the call.
        LoginPluginCtrl.getInstance().openAppStore(ContextManager.getInstance().getGameActivity());
    }
}
