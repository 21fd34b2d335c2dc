/*
 * Plugin event callback, fired either without a result or with a boolean result.
 */
package com.android.sns.sdk;

public interface PluginEventListener {

    void onPluginEvent();

    void onPluginEvent(boolean result);
}
