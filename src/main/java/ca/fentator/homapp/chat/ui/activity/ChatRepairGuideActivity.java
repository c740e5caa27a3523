/*
 * Chat with the repair guide: questions about home repairs go out in the repair category.
 */
package ca.fentator.homapp.chat.ui.activity;

import android.content.Context;
import android.content.Intent;

import app.mvp.BasePresenter;

import ca.fentator.homapp.R;
import ca.fentator.homapp.chat.contract.ChatContract;
import ca.fentator.homapp.chat.presenter.RepairPresenter;

public class ChatRepairGuideActivity extends ChatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatRepairGuideActivity.class));
    }

    @Override
    protected BasePresenter<ChatContract.ChatView> createPresenter() {
        return new RepairPresenter();
    }

    @Override
    protected int getTitleId() {
        return R.string.chat_repair_title;
    }
}
