package com.android.sns.sdk;

/**
 * Per-plugin permission source. Results go to the MessageDelivery given to setListener.
 */
public interface PermissionRequester {


    public boolean isGranted(PluginInfo pluginInfo);

    public String[] getPermissions(PluginInfo pluginInfo);

    public String getTitle(PluginInfo pluginInfo);

    public void setListener(MessageDelivery messageDelivery);
}
