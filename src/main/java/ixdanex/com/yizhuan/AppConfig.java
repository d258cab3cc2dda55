/*
 * Holds compile-time constants for this build: application id, release build type, Android
 * platform, and the version code and name.
 */
package ixdanex.com.yizhuan;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ixdanex.com.yizhuan";
  public static final String BUILD_TYPE = "release";
  public static final String PLATFORM = "android";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.2.0.6";
}
