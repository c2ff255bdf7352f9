package org.vv.car.exam.c4;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.vv.car.exam.c4";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qq";
  public static final int VERSION_CODE = 86;
  public static final String VERSION_NAME = "1.86";
  public static final String RELEASE_TIME = "2022-03-24 13:14:46";
  public static final int DELAY_HOURS = Integer.parseInt("0");
}
