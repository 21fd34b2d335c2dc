/*
 * Holds two plugin type codes as string constants.
 */
package com.android.sns.sdk;

/**
 * 插件类型
 * 
 */
public class AdPluginType {
    
    public static final String PLUGIN_TYPE_FIRST = "23";

    public static final String PLUGIN_TYPE_SECOND = "22";

}
