/*
 * Fixed build constants for the chat module: debugging off, application id, release build type.
 */
package ca.fentator.homapp.chat;

public final class ChatConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.app.chat";
    public static final String BUILD_TYPE = "release";
}
