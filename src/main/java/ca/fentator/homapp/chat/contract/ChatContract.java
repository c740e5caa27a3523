/*
 * Pairs the calls a presenter makes on the chat screen with the one send call the screen makes on
 * its presenter.
 */
package ca.fentator.homapp.chat.contract;

import ca.fentator.homapp.chat.model.ChatMessage;

public interface ChatContract {
    public interface ChatView {
        public void addMessage(ChatMessage msg);
        public void showTyping();
        public void hideTyping();
    }

    public interface MessageSender {
        public void send(String message);
    }
}
