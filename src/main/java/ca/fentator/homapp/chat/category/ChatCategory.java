/*
 * String keys naming the chat topic that each question request carries.
 */
package ca.fentator.homapp.chat.category;

public class ChatCategory {
    public static final String TRANSACTION = "transaction";
    public static final String REPAIR = "repair";
}
