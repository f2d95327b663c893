/*
 * Adapts a list of saved accounts to a ListView. Each row shows the user name and, only for
 * deletable users, a delete button. Rows are recycled through a ViewHolder kept in the view's tag.
 * Every delete button shares one listener and carries its row's UserInfo as its tag, so the
 * listener can tell which account was tapped.
 */
package com.lanrenia.sdk.auth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.data.model.UserInfo;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    private List<UserInfo> users;

    private Context context;
    private LayoutInflater inflater;

    private ListView listView;

    /**
     * Must be set before rows are bound, because bindView copies the listener onto each button.
     * Rows bound earlier keep the old one.
     */
    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private View.OnClickListener deleteListener;

    public UserListAdapter(Context context, List<UserInfo> datas, ListView view) {
        this.users = datas;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        listView = view;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public UserInfo getUser(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sdk7477_item_userinfo, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.sdk7477_tv_name);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.sdk7477_ib_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(getUser(position), holder);
        return convertView;
    }

    private void bindView(UserInfo model, ViewHolder holder) {
        holder.nameView.setText(model.getUserName());
        // GONE, not INVISIBLE, so a row whose user cannot be deleted takes no space for the
        // button.
        int visibility = model.isDeleteEnable() ? View.VISIBLE : View.GONE;
        holder.deleteButton.setVisibility(visibility);
        holder.deleteButton.setOnClickListener(deleteListener);
        // The listener reads this tag to get the user to delete.
        holder.deleteButton.setTag(model);
    }

    static final class ViewHolder {
        TextView nameView;
        ImageButton deleteButton;
    }
}
