package ca.fentator.lib.auth.hmac;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ca.fentator.lib.auth.hmac";
  public static final String BUILD_TYPE = "release";
}
