package com.android.sns.sdk.constant;

import com.android.sns.sdk.Base64Codec;

import java.nio.charset.Charset;

/**
 * Build flag of the "decompose" variant and the game's publishing information.
 */
public class Constants {

    /**
     * True only in the split/clone-app build.
     */
    public static final boolean DECOMPOSE = false;

    /**
     * Base64-encoded company name; callers decode it, and it is also a key of the "cmp" settings.
     */
    public static final String COMPANY_NAME = Base64Codec.encode("SNS Games".getBytes(Charset.forName("UTF-8")));

    /**
     * Publishing details returned for GET_APP_COMPANY_ID, sent as they are.
     */
    public static final String COPYRIGHT = "";

    public static final String REGISTRATION = "";

    public static final String PUBLISHER = "";

    public static final String APPROVE = "";

    public static final String PUBLICATION = "";

    public static final String LOGO_URL = "";

    private Constants() {
    }
}
