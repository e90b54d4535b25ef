package com.cylenia.vpn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "cylenia.vpn";
  public static final String BUILD_TYPE = "";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = 133;
  public static final String API_LINK = "";
  public static final String SERVER_API_VERSION = "";
  public static final String BUILD_DATE = "";
}
