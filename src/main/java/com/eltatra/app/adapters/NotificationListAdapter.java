/*
 * Binds entries of the held list to rows inflated from notification_message_item. A ViewHolder
 * caches the three TextViews, so each bind only sets text. The item count and positions come
 * straight from that list, so changes to it appear only after the caller notifies the adapter.
 */
package com.eltatra.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.models.NotificationMessageResponse;

import java.util.ArrayList;

/**
 * One row per message: sent date, title and text. Keeps the caller's list instance, so the caller
 * appends to it and calls notifyDataSetChanged().
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    Context context;
    ArrayList<NotificationMessageResponse.MessageListEntity> messageList;

    public NotificationListAdapter(Context context, ArrayList<NotificationMessageResponse.MessageListEntity> messageList) {
        this.context = context;
        // The caller's list is kept by reference; it must not be null, because getItemCount calls
        // size on it.
        this.messageList = messageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // applies the row's layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Null fields in an entry show as empty text, since setText accepts null.
        NotificationMessageResponse.MessageListEntity entity = messageList.get(position);
        holder.dateTV.setText(entity.sent_date);
        holder.titleTV.setText(entity.title);
        holder.messageTV.setText(entity.message);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTV, titleTV, messageTV;

        ViewHolder(View itemView) {
            super(itemView);
            dateTV = (TextView) itemView.findViewById(R.id.notificationDateTV);
            titleTV = (TextView) itemView.findViewById(R.id.notificationTitleTV);
            messageTV = (TextView) itemView.findViewById(R.id.notificationMessageTV);
        }
    }
}
