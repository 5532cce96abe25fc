package com.ixreria.cylarix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cylarix.CylaRix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "org_cylarix";
  public static final int VERSION_CODE = 1723;
  public static final String VERSION_NAME = "6.20";
  public static final boolean GOD_MODE_ENABLED = false;
}
