/*
 * Channel-side plugin contract: login setup, login and its activity result, exit, comments,
 * recommendations, store and game-center jumps, each tied to an Activity. Login results go to a
 * LoginListener and events go to a PluginEventListener.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Intent;

import com.android.sns.sdk.ab.entry.ConfigEntry;

public interface ChannelPlugin extends ChannelPluginBase {
    void initLoginPluginCtrl(ConfigEntry configEntry);

    boolean channelExit(Activity activity);

    void channelComment(Activity activity);

    void showMoreRecommend(Activity activity);

    void toChannelAppStore(Activity activity);

    void toGameCenter(Activity activity);

    void channelLogin(Activity activity, LoginListener listener);

    void channelLoginActivityResult( Activity activity, int requestCode, int resultCode, Intent data);

    void setListener(PluginEventListener listener);

}
