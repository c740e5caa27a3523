/*
 * RecyclerView adapter that shows chat messages as user or AI bubbles. Each added message is
 * appended and all rows are rebound. A sender equal to ME picks the user layout, and any other
 * sender picks the AI layout. An AI message types out through TypewriterTextView only on its
 * position's first bind, and each typing step and its completion scroll to the last item. The
 * RecyclerView given to the constructor is used only to scroll.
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

public class ChatBubbleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int typeUser   = 1;
    private final int typeAi = 2;
    /**
     * Only ever appended to, so a message keeps its position and animatedPositions can key on it.
     */
    private List<ChatMessage> messages;
    private RecyclerView recyclerView;
    // positions whose text has already been typed out once
    private Set<Integer> animatedPositions = new HashSet<>();

    public ChatBubbleAdapter(RecyclerView recyclerView) {
        messages = new ArrayList<>();
        this.recyclerView = recyclerView;
    }

    public void addMessage(ChatMessage chatMsg){
        messages.add(chatMsg);
        notifyDataSetChanged();
    }

    public void addMessages(List<ChatMessage> chatMsgList){
        messages.addAll(chatMsgList);
        // A full rebind is safe for animation: positions bound before are already recorded, so
        // only new rows type out. Example: adding two messages to a list of three types out only
        // positions 3 and 4.
        notifyDataSetChanged();
    }

    public void scrollToLatest(){
        // Example: with 2 messages the list scrolls to index 1; with none, no scroll is made, so
        // no -1 index is passed.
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

        // equals is called on the sender, so it must not be null; any value other than ME,
        // including AI, gives the AI bubble.
        return chatMsg.getSender().equals(ChatRole.ME) ? typeUser : typeAi;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is recorded at its first bind, so later rebinds after scrolling or
        // notifyDataSetChanged show the AI text without typing.
        boolean isPerformAnim = !animatedPositions.contains(position);
        animatedPositions.add(position);

        ChatMessage chatMsg = messages.get(position);

        switch (holder.getItemViewType()) {
            case typeUser:
                ((ChatBubbleAdapter.UserViewHolder) holder).bind(chatMsg);
                break;
            case typeAi:
                ((ChatBubbleAdapter.AiViewHolder) holder).typewriterView.setAnimListener(new TypewriterTextView.AnimListener() {
                    @Override
                    public void onProgress() {
                        scrollToLatest();
                    }

                    @Override
                    public void onCompleted() {
                        scrollToLatest();
                    }
                });
                ((ChatBubbleAdapter.AiViewHolder) holder).bind(chatMsg, isPerformAnim);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type, though getItemViewType only ever returns typeUser
        // or typeAi.
        RecyclerView.ViewHolder ret = null;
        View layoutView = null;
        switch (viewType){
            case typeUser:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_user, parent, false);

                ret = new ChatBubbleAdapter.UserViewHolder(layoutView);
                break;

            case typeAi:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_ai, parent, false);

                ret = new ChatBubbleAdapter.AiViewHolder(layoutView);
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
         * When isPerformAnim is false, the text appears whole via setText instead of being typed.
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
