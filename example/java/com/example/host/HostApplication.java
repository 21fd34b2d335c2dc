package com.example.host;

import android.app.Application;

import com.android.sns.sdk.SnsApplication;

/**
 * The host game's Application: it starts the SDK, as a game built with the SDK does.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        // The framework's onCreate runs first, and the SDK is then started with this application.
        super.onCreate();
        SnsApplication.getInstance().onApplicationCreate(this);
    }
}
