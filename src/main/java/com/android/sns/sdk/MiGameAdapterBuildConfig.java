/*
 * Compile-time constants giving this build's debug flag, package name and flavor.
 */
package com.android.sns.sdk;

public final class MiGameAdapterBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.example.migameadapter";
    public static final String FLAVOR = "release";
}
