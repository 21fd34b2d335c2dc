/*
 * Stand-in for the game engine's player (com.unity3d.player.UnityPlayer): UnitySendMessage keeps
 * every message the SDK sends to the game, in order, so the example can print them and tests
 * can read them.
 */
package com.unity3d.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    private static final List<String[]> SENT = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
    }

    protected void addPhoneCallListener() {
    }

    /** Records {gameObject, method, message}. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only recorded; Unity calls this method on that object.
        SENT.add(new String[]{gameObject, method, message});
    }

    /** A copy of the messages sent so far, each {gameObject, method, message}. */
    public static List<String[]> getSentMessages() {
        return new ArrayList<>(SENT);
    }

    public static void clearSentMessages() {
        SENT.clear();
    }
}
