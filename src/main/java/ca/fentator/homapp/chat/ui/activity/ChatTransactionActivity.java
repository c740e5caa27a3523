/*
 * Chat with the transaction guide: questions about buying and selling go out in the transaction
 * category.
 */
package ca.fentator.homapp.chat.ui.activity;

import android.content.Context;
import android.content.Intent;

import app.mvp.BasePresenter;

import ca.fentator.homapp.R;
import ca.fentator.homapp.chat.contract.ChatContract;
import ca.fentator.homapp.chat.presenter.TransactionPresenter;

public class ChatTransactionActivity extends ChatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatTransactionActivity.class));
    }

    @Override
    protected BasePresenter<ChatContract.ChatView> createPresenter() {
        return new TransactionPresenter();
    }

    @Override
    protected int getTitleId() {
        return R.string.chat_transaction_title;
    }
}
