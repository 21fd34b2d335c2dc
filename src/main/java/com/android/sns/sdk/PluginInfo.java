package com.android.sns.sdk;

import android.os.Bundle;

/**
 * Result a plugin reports: a numeric code, a message and extra values.
 */
public interface PluginInfo {

    Bundle getExtras();

    int getCode();

    String getMessage();

}
