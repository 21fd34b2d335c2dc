package com.android.sns.sdk;

public class NetworkConstants {

  /**
   * Both values are in milliseconds: 30 s to connect, 5 s to read.
   */
  public static final int CONNECT_TIMEOUT = 30000;
  public static final int READ_TIMEOUT = 5000;
  public static final String CHARSET_NAME = "UTF-8";
  public static final int BUFFER_SIZE = 8192;
}
