/*
 * Holds shared string constants: library and SDK identifiers, the version string and storage key
 * names; the launch-count and foreground-duration keys add a suffix to SYSTEM_KEY, e.g.
 * "system_launch_count".
 */
package com.android.sns.sdk;

public class SdkConstants {


    /**
     * lib名称
     */
    public static final String LIB_NAME = "baselibs-lib";

    /**
     * sdk id
     */
    public static final String SDK_ID = "3018";
    public static final String SYSTEM_KEY = "system";
    public static final String LD_KEY = "ld";

    public static final String GSP_KEY = "gsp";

    public static final String VERSION = "1.3018.271022";

    public static final String UUID_KEY = "uuid";
    public static final String IMEI_KEY = "imei";

    public static final String OAID_KEY = "oaid";

    public static final String LAUNCH_COUNT_KEY = SYSTEM_KEY + "_launch_count";

    public static final String FOREGROUND_DURATION_KEY = SYSTEM_KEY + "_Foreground_duration";
}
