package com.android.sns.sdk;

public final class SdkBuildConfig {

    /**
     * DEBUG is a compile-time constant, so javac drops code under if (DEBUG) in this release
     * build.
     */
    public static final boolean DEBUG = false;

    public static final String NET_PACKAGE = "com.android.sns.sdk.net";

    public static final String BUILD_TYPE = "release";
}
