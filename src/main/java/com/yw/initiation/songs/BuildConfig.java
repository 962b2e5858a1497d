package com.yw.initiation.songs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.yw.initiation.songs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "A001";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.0";
}
