package com.miterex.dms;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.miterex.dms";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_product";
  public static final int VERSION_CODE = 89;
  public static final String VERSION_NAME = "2.5.7";
}
