/*
 * Presenter for the transaction chat. On attach it greets the user. On each send it echoes the
 * user's text, shows typing, asks the repository with the transaction category, and then shows
 * either the answer or a localized error reply. Every view update runs only when getView yields a
 * view, so a reply that arrives after the view is gone is dropped. attachContext must run after a
 * view is attached, or no greeting appears.
 */
package ca.fentator.homapp.chat.presenter;

import android.content.Context;

import app.mvp.BasePresenter;

import ca.fentator.homapp.R;
import ca.fentator.homapp.chat.category.ChatCategory;
import ca.fentator.homapp.chat.contract.ChatContract;
import ca.fentator.homapp.chat.model.ChatMessage;
import ca.fentator.homapp.chat.model.ChatRole;
import ca.fentator.homapp.chat.repository.ChatRepository;
import ca.fentator.homapp.net.ResultCallback;
import ca.fentator.homapp.net.model.AnswerResponse;
import ca.fentator.homapp.net.model.QuestionRequest;

public class TransactionPresenter extends BasePresenter<ChatContract.ChatView> implements ChatContract.MessageSender {

    @Override
    public void send(String message) {
        // The user's message is shown before the request is made, so it stays visible even when
        // the request fails.
        getView().ifPresent(chatView -> {
            chatView.showTyping();
            chatView.addMessage(new ChatMessage(ChatRole.ME, ChatRole.AI, message, System.currentTimeMillis()));
        });

        // Only the text and the transaction category go into the request.
        QuestionRequest reqBody = new QuestionRequest(message, ChatCategory.TRANSACTION);
        ChatRepository.getInstance().requestChat(reqBody, new ResultCallback<AnswerResponse>() {
            @Override
            public void onError(Throwable t) {
                getView().ifPresent(chatView -> {
                    showErrorReply(chatView);
                });
            }

            @Override
            public void onSuccess(AnswerResponse rsp) {
                getView().ifPresent(chatView -> {
                    handleAnswer(rsp, chatView);
                });
            }

            // Typing is hidden before the error bubble is added, so the indicator never lingers
            // after a failure.
            private void showErrorReply(ChatContract.ChatView chatView) {
                chatView.hideTyping();
                chatView.addMessage(new ChatMessage(ChatRole.AI, ChatRole.ME, context.getString(R.string.chat_error_reply), System.currentTimeMillis()));
            }

            private void handleAnswer(AnswerResponse rsp, ChatContract.ChatView chatView) {
                ChatMessage chatMessage = null;

                // When success is false, chatMessage stays null and only the error bubble from
                // onError appears.
                if (rsp.success){
                    chatMessage = new ChatMessage(ChatRole.AI, ChatRole.ME, rsp.data.text, System.currentTimeMillis());
                }else {
                    // an unsuccessful answer is shown like a failed request
                    onError(null);
                }

                if (chatMessage != null){
                    chatView.addMessage(chatMessage);
                }
                chatView.hideTyping();
            }
        });
    }

    private void showGreeting(ChatContract.ChatView chatView) {
        chatView.addMessage(new ChatMessage(ChatRole.AI, ChatRole.ME, context.getString(R.string.transaction_greeting), System.currentTimeMillis()));
    }


    /**
     * Runs the base attach first, then adds the transaction greeting if a view is present.
     */
    @Override
    public void attachContext(Context context) {
        super.attachContext(context);

        getView().ifPresent(chatView -> {
            showGreeting(chatView);
        });

    }
}
