package ca.fentator.homapp.net;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "ca.fentator.homapp.net";
  public static final String BUILD_TYPE = "release";
}
