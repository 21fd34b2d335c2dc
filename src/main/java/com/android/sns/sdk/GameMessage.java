package com.android.sns.sdk;

import android.os.Bundle;

/**
 * A message from the game: its ID (getMessage), a code and the extras.
 */
public interface GameMessage {

    /**
     * May be null; MultiSourceAd checks for that before reading GameMSG1.
     */
    Bundle getExtras();

    int getCode();

    String getMessage();

}
