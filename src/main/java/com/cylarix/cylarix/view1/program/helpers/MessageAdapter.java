/*
 * Holds every message but reports only currentMessageCount as its item count, so the list shows a
 * leading slice of items that loadMore lengthens. A bind aligns the user's own posts to the end
 * and trims the date. It hides empty text and loads the photo with Glide from mediaHost() followed
 * by the image path.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.messageBoard.Message;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;
import com.cylarix.cylarix.view4.challengeDetail.MessageBoardActivityKt;

import java.util.ArrayList;
import java.util.List;

/**
 * A challenge's message board, newest first, a page at a time: the first PAGE_SIZE posts show, and
 * each loadMore shows PAGE_SIZE more. A row shows the author (the user's own posts on the right),
 * the date, the text and the photo, fetched from the media host (mediaHost()).
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    static final int PAGE_SIZE = 10;

    /**
     * The full list, read by index up to currentMessageCount; growing it from outside does not
     * change what is shown until the next loadMore.
     */
    public List<Message> items;
    /**
     * The number of rows shown; it always stays between 0 and items.size() because both writes
     * clamp to the size.
     */
    public int currentMessageCount;
    private final CylaRixService service;
    private final String userId;
    private final ProgramDetailActivity activity;

    public MessageAdapter(ArrayList<Message> messages, CylaRixService service, String userId, ProgramDetailActivity activity) {
        // A null list becomes an empty one, so items is never null.
        this.items = messages == null ? new ArrayList<>() : messages;
        this.service = service;
        this.userId = userId;
        this.activity = activity;
        // Example: 23 messages show 10, 4 messages show all 4, and none show 0.
        this.currentMessageCount = Math.min(PAGE_SIZE, items.size());
    }

    public void loadMore() {
        int before = currentMessageCount;
        // Trace with 23 messages: 10 becomes 20 (10 inserted), then 20 becomes 23 (3 inserted),
        // then 23 stays 23 (0 inserted).
        currentMessageCount = Math.min(currentMessageCount + PAGE_SIZE, items.size());
        // Inserting at the old end leaves rows already bound as they are.
        notifyItemRangeInserted(before, currentMessageCount - before);
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        Message message = items.get(position);
        // A null userId makes no post count as the user's own.
        boolean own = userId != null && userId.equals(message.userId);
        holder.layoutMessage.setGravity(own ? Gravity.END : Gravity.START);
        holder.txtMessageName.setText(message.name);
        // The T between date and time becomes a space, and a trailing dot with digits is cut, so a
        // time part of 10:15:30.250 shows as 10:15:30; a null date shows empty.
        holder.txtMessageDate.setText(message.date == null ? "" : message.date.replace('T', ' ').replaceAll("\\.\\d+$", ""));
        holder.txtMessageText.setText(message.text);
        // Hidden when null or empty, so a photo-only post has no blank text line.
        holder.txtMessageText.setVisibility(message.text == null || message.text.isEmpty() ? View.GONE : View.VISIBLE);
        if (message.image != null && !message.image.isEmpty()) {
            holder.imgMessage.setVisibility(View.VISIBLE);
            // The stored image value is appended to mediaHost() as it is, with no separator added.
            Glide.with(holder.imgMessage).load(MessageBoardActivityKt.mediaHost() + message.image).into(holder.imgMessage);
        } else {
            // Hidden explicitly because a recycled row may still show the previous post's photo.
            holder.imgMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the shown count rather than items.size(), which is what limits the list to
        // loaded pages.
        return currentMessageCount;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout layoutMessage;
        final TextView txtMessageName;
        final TextView txtMessageDate;
        final TextView txtMessageText;
        final ImageView imgMessage;

        MessageViewHolder(View view) {
            super(view);
            layoutMessage = view.findViewById(R.id.layoutMessage);
            txtMessageName = view.findViewById(R.id.txtMessageName);
            txtMessageDate = view.findViewById(R.id.txtMessageDate);
            txtMessageText = view.findViewById(R.id.txtMessageText);
            imgMessage = view.findViewById(R.id.imgMessage);
        }
    }
}
