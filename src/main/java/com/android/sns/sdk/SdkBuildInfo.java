/*
 * Fixed build settings: debug off, release build, base package name.
 */
package com.android.sns.sdk;

public final class SdkBuildInfo {
    public static final boolean DEBUG = false;
    public static final String BASE_PACKAGE = "com.android.sns";
    public static final String BUILD_TYPE = "release";
}
