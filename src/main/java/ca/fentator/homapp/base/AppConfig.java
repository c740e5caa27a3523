/*
 * Fixed build constants for the base module: debugging off, application id, release build type.
 */
package ca.fentator.homapp.base;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.app.base";
    public static final String BUILD_TYPE = "release";
}
