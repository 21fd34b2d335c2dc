package com.android.sns.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex, used for cache file names, preference keys and signatures.
 */
public class CryptoUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CryptoUtil() {
    }

    /**
     * The 32-char lowercase hex MD5 of the UTF-8 bytes; null gives the digest of "".
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // High nibble first. The & 0xf drops the sign of negative bytes, so byte 0xA3
                // (-93) gives "a3".
                sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first 16 hex chars of md5(text).
     */
    public static String md5Half(String text) {
        // 16 hex chars are the first 8 bytes of the digest.
        return md5(text).substring(0, 16);
    }
}
