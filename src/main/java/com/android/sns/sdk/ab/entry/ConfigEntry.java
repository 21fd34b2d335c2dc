package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

/**
 * The global part of the config ("globalConfig").
 */
public class ConfigEntry {

    /**
     * Both values are read once in the constructor and never change afterwards.
     */
    private final int loginTS;
    private final int useThirdLogin;

    /**
     * Keys: "loginTS" (seconds), "useThirdLogin" (1 selects third-party login).
     */
    public ConfigEntry(JSONObject json) {
        // A missing key gives 0.
        loginTS = json.optInt("loginTS");
        useThirdLogin = json.optInt("useThirdLogin");
    }

    /**
     * The delay before the channel login, in seconds.
     */
    public int getLoginTS() {
        return loginTS;
    }

    public int getUseThirdLogin() {
        return useThirdLogin;
    }
}
