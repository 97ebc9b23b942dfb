package com.lorrero.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorrero.app";
  public static final String BUILD_TYPE = "release";
  public static final String IFLY_CLIENT_ID = "YOUR_IFLY_CLIENT_ID";
  public static final String IFLY_APP_KEY = "YOUR_IFLY_APP_KEY";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "v1.3.1(20221124_17)";
}
