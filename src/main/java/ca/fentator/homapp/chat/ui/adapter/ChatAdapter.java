/*
 * RecyclerView adapter for a chat list. Messages are appended and the whole list is rebound. A
 * sender equal to ME gets the user layout, and every other sender gets the AI layout. AI text is
 * typed out by TypewriterTextView only the first time its position is bound. While that text
 * types, its progress and completion callbacks scroll the list to the last item. The RecyclerView
 * passed in is used only for scrolling.
 */
package ca.fentator.homapp.chat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.chat.model.ChatMessage;
import ca.fentator.homapp.chat.model.ChatRole;
import ca.fentator.homapp.chat.ui.view.TypewriterTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int typeUser   = 1;
    private final int typeAi = 2;
    /**
     * Append-only, so positions never shift, which is what lets animatedPositions key on position.
     */
    private List<ChatMessage> messages;
    private RecyclerView recyclerView;
    // positions whose text has already been typed out once
    private Set<Integer> animatedPositions = new HashSet<>();

    public ChatAdapter(RecyclerView recyclerView) {
        messages = new ArrayList<>();
        this.recyclerView = recyclerView;
    }

    public void addMessage(ChatMessage chatMsg){
        messages.add(chatMsg);
        // Rebinds every row; earlier rows are already in animatedPositions, so only the new row
        // types out. Example: rows 0 and 1 are bound, then adding row 2 rebinds all three and
        // animates only row 2.
        notifyDataSetChanged();
    }

    public void addMessages(List<ChatMessage> chatMsgList){
        messages.addAll(chatMsgList);
        notifyDataSetChanged();
    }

    public void scrollToLatest(){
        // With 5 messages this passes index 4; an empty list is skipped, so -1 is never passed.
        int latestIndex = recyclerView.getAdapter().getItemCount();
        if (latestIndex > 0){
            recyclerView.scrollToPosition(latestIndex - 1);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage chatMsg = messages.get(position);

        // The sender must be non-null because equals is called on it; any sender other than ME,
        // not only AI, maps to the AI layout.
        return chatMsg.getSender().equals(ChatRole.ME) ? typeUser : typeAi;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checking and then recording the position means a row that scrolls off and is rebound
        // later shows its text at once instead of typing it again.
        boolean isPerformAnim = !animatedPositions.contains(position);
        animatedPositions.add(position);

        ChatMessage chatMsg = messages.get(position);

        switch (holder.getItemViewType()) {
            case typeUser:
                ((UserViewHolder) holder).bind(chatMsg);
                break;
            case typeAi:
                ((AiViewHolder) holder).typewriterView.setAnimListener(new TypewriterTextView.AnimListener() {
                    @Override
                    public void onProgress() {
                        scrollToLatest();
                    }

                    @Override
                    public void onCompleted() {
                        scrollToLatest();
                    }
                });
                ((AiViewHolder) holder).bind(chatMsg, isPerformAnim);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for a view type other than typeUser or typeAi; getItemViewType produces
        // only those two.
        RecyclerView.ViewHolder ret = null;
        View layoutView = null;
        switch (viewType){
            case typeUser:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_user, parent, false);

                ret = new UserViewHolder(layoutView);
                break;

            case typeAi:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_ai, parent, false);

                ret = new AiViewHolder(layoutView);
                break;
        }

        return ret;
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public UserViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_message);
        }

        public void bind(ChatMessage chatMsg){
            textView.setText(chatMsg.getText());
        }
    }

    private static class AiViewHolder extends RecyclerView.ViewHolder {
        public TypewriterTextView typewriterView;

        public AiViewHolder(View itemView) {
            super(itemView);
            typewriterView = itemView.findViewById(R.id.tv_message);
        }

        /**
         * When animation is off, the full text is set at once and the stored listener is not
         * driven by typing.
         */
        public void bind(ChatMessage chatMsg, boolean isPerformAnim){
            if (isPerformAnim){
                typewriterView.animateText(chatMsg.getText());
            }else{
                typewriterView.setText(chatMsg.getText());
            }
        }
    }

}
