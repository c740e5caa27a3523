/*
 * Process-wide singleton that sends a question through ChatClient's chatRepair call and relays the
 * answer or failure to the caller's callback. Every request goes through chatRepair, with the
 * category travelling inside the request.
 */
package ca.fentator.homapp.chat.repository;

import ca.fentator.homapp.net.ChatClient;
import ca.fentator.homapp.net.ResultCallback;
import ca.fentator.homapp.net.model.AnswerResponse;
import ca.fentator.homapp.net.model.QuestionRequest;

public class ChatRepository {
    private static volatile ChatRepository instance;

    private ChatRepository() {}

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the second null check inside the lock stops two threads from each creating an instance.
     */
    public static ChatRepository getInstance() {
        if (instance == null) {
            synchronized (ChatRepository.class) {
                if (instance == null) {
                    instance = new ChatRepository();
                }
            }
        }
        return instance;
    }

    private Integer pendingCount;

    /**
     * A null callback is allowed; the result is then dropped.
     */
    public void requestChat(QuestionRequest questionReq, ResultCallback<AnswerResponse> callback) {
        ChatClient.getInstance().getChatService().chatRepair(questionReq).enqueue(new ResultCallback<AnswerResponse>() {

            @Override
            public void onError(Throwable t) {
                if (callback != null){
                    callback.onError(t);
                }
            }

            @Override
            public void onSuccess(AnswerResponse rsp) {
                if (callback != null){
                    callback.onSuccess(rsp);
                }
            }
        });
    }
}
