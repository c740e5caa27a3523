/*
 * Immutable chat entry holding sender and receiver role strings, the text and a creation time; the
 * presenters fill the time from System.currentTimeMillis.
 */
package ca.fentator.homapp.chat.model;

public class ChatMessage {
    private String sender;
    private String text;
    private String receiver;
    private long time;

    /**
     * The third argument is stored as the text that getText returns.
     */
    public ChatMessage(String sender, String receiver, String message, long time) {
        this.sender = sender;
        this.receiver = receiver;
        this.text = message;
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public String getReceiver() { return receiver; }
    public String getSender() { return sender;}
    public long getTime() { return time; }
}
