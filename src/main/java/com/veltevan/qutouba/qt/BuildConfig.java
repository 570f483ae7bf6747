package com.veltevan.qutouba.qt;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL_NAME = "QTB_Baidu";
  public static final int VERSION_CODE = 422;
  public static final String VERSION_NAME = "4.4.6";
  public static final String CHANNEL = "";
}
