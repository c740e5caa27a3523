/*
 * Chat screen shared by the repair and transaction guides: the presenter greets, then answers each
 * question typed in the input; the list shows both sides and a typing line while an answer is due.
 */
package ca.fentator.homapp.chat.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.BasePresenter;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.BaseActivity;
import ca.fentator.homapp.chat.contract.ChatContract;
import ca.fentator.homapp.chat.model.ChatMessage;
import ca.fentator.homapp.chat.ui.adapter.ChatAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

public abstract class ChatActivity extends BaseActivity implements ChatContract.ChatView {

    /**
     * Cleared before each send, so the same text is not sent twice by accident.
     */
    private EditText messageInput;
    private TextView typingText;
    private ChatAdapter chatAdapter;
    /**
     * Typed as a BasePresenter but cast to ChatContract.MessageSender on each send.
     */
    private BasePresenter<ChatContract.ChatView> presenter;

    /**
     * The presenter must also be the screen's ChatContract.MessageSender.
     */
    protected abstract BasePresenter<ChatContract.ChatView> createPresenter();

    /**
     * A string resource id for the toolbar title.
     */
    protected abstract int getTitleId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(getString(getTitleId()));

        RecyclerView chatList = (RecyclerView) findViewById(R.id.chat_list);
        chatList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given the list itself so that scrollToLatest can move it.
        chatAdapter = new ChatAdapter(chatList);
        chatList.setAdapter(chatAdapter);
        messageInput = (EditText) findViewById(R.id.message_input);
        typingText = (TextView) findViewById(R.id.typing_text);
        Button sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, and a blank message is ignored without
                // clearing the input.
                String message = messageInput.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                messageInput.setText("");
                ((ChatContract.MessageSender) presenter).send(message);
            }
        });

        // The view goes in before the context, so the greeting finds a view to show in.
        presenter = createPresenter();
        presenter.attachView(this);
        presenter.attachContext(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the view attached in onCreate, before the activity itself is torn down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void addMessage(ChatMessage msg) {
        // Each message is appended and the list then scrolls so the newest one is in view.
        chatAdapter.addMessage(msg);
        chatAdapter.scrollToLatest();
    }

    @Override
    public void showTyping() {
        typingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTyping() {
        // GONE rather than INVISIBLE, so the typing line takes no space while no answer is due.
        typingText.setVisibility(View.GONE);
    }
}
