package com.valvatec.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.valvatec.android";
  /**
   * @deprecated Use {@link #LIBRARY_PACKAGE_NAME} for the package name.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.valvatec.android";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
