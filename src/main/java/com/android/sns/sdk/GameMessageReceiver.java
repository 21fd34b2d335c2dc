package com.android.sns.sdk;

/**
 * Receives the game's messages. A granted message goes to handleMessage; getAnswer and getAnswerData
 * give what the game gets back.
 */
public interface GameMessageReceiver {


    /**
     * Checked first; the dispatcher calls the other three methods only after it returns true.
     */
    public boolean isGranted(GameMessage pluginInfo);

    public String[] getAnswerData(GameMessage pluginInfo);

    public String getAnswer(GameMessage pluginInfo);

    public void handleMessage(MessageDelivery messageDelivery);
}
