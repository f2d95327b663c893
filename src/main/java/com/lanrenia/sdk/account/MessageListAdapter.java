/*
 * Adapts a list of MessageInfo to ListView rows, showing each message's title, date and content.
 * Each row is inflated once and reused through a holder kept in the row's tag. The adapter uses
 * the list object passed to its constructor, and setMessages refills that same list in place
 * before notifying the ListView.
 */
package com.lanrenia.sdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.data.model.MessageInfo;

import java.util.List;

/**
 * 消息列表 adapter
 */

public class MessageListAdapter extends BaseAdapter {
    private List<MessageInfo> messages;
    private Context context;
    private LayoutInflater inflater;
    private ListView listView;

    static final class MessageViewHolder {
        TextView titleText;
        TextView dateText;
        TextView contentText;
        ImageButton arrowButton;
    }

    public MessageListAdapter(Context context, List<MessageInfo> datas, ListView listView) {
        this.messages = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return messages == null ? 0 : messages.size();
    }

    /**
     * Returns null only when there is no list. Any other position goes straight to List.get.
     */
    public MessageInfo getMessageItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMessageItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow the current order rather than the messages
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only for new rows. Inflating with attachToRoot false leaves it to the ListView to add
        // the row.
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.sdk7477_item_messageinfo, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.sdk7477_tv_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.sdk7477_tv_date);
            holder.contentText = (TextView) convertView.findViewById(R.id.sdk7477_tv_desc);
            holder.arrowButton = (ImageButton) convertView.findViewById(R.id.sdk7477_ib_arrow);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        bindHolder(getMessageItem(position), holder);
        return convertView;
    }

    private void bindHolder(MessageInfo model, MessageViewHolder holder) {
        holder.titleText.setText(model.getTitle());
        holder.dateText.setText(model.getDate());
        holder.contentText.setText(model.getContent());
    }

    /**
     * 替换消息列表并刷新
     */
    public void setMessages(List<MessageInfo> datas) {
        // Clears and refills the list held since the constructor instead of replacing the
        // reference. Whoever passed that list in sees the new contents too.
        getMessages().clear();
        getMessages().addAll(datas);
        notifyDataSetChanged();
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }
}
