/*
 * Role strings used as sender and receiver; the adapters compare senders against ME.
 */
package ca.fentator.homapp.chat.model;

public class ChatRole {
    public static final String AI = "ai";
    public static final String ME = "me";
}
