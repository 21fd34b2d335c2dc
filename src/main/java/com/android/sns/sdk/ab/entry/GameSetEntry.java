package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

/**
 * Per-message game settings ("gameSetList" item), e.g. the age-grade icon position.
 */
public class GameSetEntry implements IBaseMessageEntry {

    private final String id;
    private final int positionX;
    private final int positionY;
    private final String callbackInfo;

    /**
     * Keys: "id" (message ID), "positionX", "positionY", "callbackInfo".
     */
    public GameSetEntry(JSONObject json) {
        // This ID is also the key of the gameSets map in SDKResponseEntry.
        id = json.optString("id");
        // A missing key gives 0, which is the same as unset, so a position of exactly 0 cannot be
        // requested.
        positionX = json.optInt("positionX");
        positionY = json.optInt("positionY");
        callbackInfo = json.optString("callbackInfo");
    }

    public String getID() {
        return id;
    }

    /**
     * A negative value counts back from the right edge; 0 means unset.
     */
    public int getPositionX() {
        return positionX;
    }

    /**
     * A negative value counts back from the bottom edge; 0 means unset.
     */
    public int getPositionY() {
        return positionY;
    }

    @Override
    public String callbackInfo() {
        return callbackInfo;
    }
}
