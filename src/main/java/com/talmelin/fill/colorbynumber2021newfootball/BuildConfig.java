package com.talmelin.fill.colorbynumber2021newfootball;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talmelin.fill.colorbynumber2021newfootball";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.6";
  public static final int VERSION_CODE = 24;
}
