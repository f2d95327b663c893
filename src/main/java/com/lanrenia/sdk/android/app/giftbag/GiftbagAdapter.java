/*
 * Feeds gift bag entries into a list, inflating one row per entry and reusing rows through a
 * holder kept in each row's tag. getView either inflates a row and caches its four child views or
 * reuses a cached row, and bindView then fills the text and picks the button label and visibility
 * from the current request type. Each row's button carries its entry as a tag and shares one
 * outside click listener, so that listener reads the entry back from the clicked view. setData
 * replaces the content in place and triggers a redraw.
 */
package com.lanrenia.sdk.android.app.giftbag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.data.model.GiftbagInfo;
import com.lanrenia.sdk.data.model.GiftbagFilterType;

import java.util.List;

public class GiftbagAdapter extends BaseAdapter
{
    /**
     * Decides how every row is bound: OPENED_GIFTBAG shows the code and a copy button, while any
     * other value shows a receive label on a hidden button.
     */
    private int requestType = GiftbagFilterType.FRESH_GIFTBAG;

    private ListView listView;

    private LayoutInflater inflater;

    private Context context;

    private View.OnClickListener itemClickListener;

    private List<GiftbagInfo> datas;

    public GiftbagAdapter(Context context, List<GiftbagInfo> datas, ListView listView)
    {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    public void setRequestType(int requestType)
    {
        this.requestType = requestType;
    }

    public int getRequestType()
    {
        return requestType;
    }

    public void setItemClickListener(View.OnClickListener listener)
    {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    public GiftbagInfo getGiftbagInfo(int position)
    {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getGiftbagInfo(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, so an id stays with an entry only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // child lookups are done once and stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sdk7477_item_giftbaginfo, parent, false);
            holder.titleView = (TextView)convertView.findViewById(R.id.sdk7477_tv_title);
            holder.descView = (TextView)convertView.findViewById(R.id.sdk7477_tv_desc);
            holder.codeView = (TextView)convertView.findViewById(R.id.sdk7477_tv_code);
            holder.operateButton = (Button)convertView.findViewById(R.id.sdk7477_btn_operate);
            // setting the tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        bindView(getGiftbagInfo(position), holder);
        return convertView;
    }

    /**
     * In the opened case the code view and the button are shown; otherwise the code is GONE and
     * takes no space, while the button is INVISIBLE and still keeps its space in the row.
     */
    private void bindView(GiftbagInfo model, ViewHolder holder)
    {
        holder.titleView.setText(model.getName());
        holder.descView.setText(model.getContent());
        holder.codeView.setText(model.getCardCode());

        String operate;
        int visibilityForCode, visibilityForBtn;
        // 2 = gift bags already received
        if (getRequestType() == GiftbagFilterType.OPENED_GIFTBAG) {
            operate = context.getString(R.string.sdk7477_copy);
            visibilityForCode = View.VISIBLE;
            visibilityForBtn = View.VISIBLE;
        } else {
            operate = context.getString(R.string.sdk7477_receive);
            visibilityForCode = View.GONE;
            visibilityForBtn = View.INVISIBLE;
        }

        holder.codeView.setVisibility(visibilityForCode);
        holder.operateButton.setText(operate);
        // The entry is stored on the button so the shared listener can get the clicked row's data
        // without knowing its position.
        holder.operateButton.setTag(model);
        holder.operateButton.setOnClickListener(itemClickListener);
        holder.operateButton.setVisibility(visibilityForBtn);
    }

    /**
     * Clears and refills the list the adapter already holds rather than replacing the reference,
     * then notifies the list view so visible rows are bound again.
     */
    public void setData(List<GiftbagInfo> datas)
    {
        getDatas().clear();
        getDatas().addAll(datas);
        notifyDataSetChanged();
    }

    public List<GiftbagInfo> getDatas()
    {
        return datas;
    }

    static final class ViewHolder
    {
        TextView titleView;
        TextView descView;
        TextView codeView;
        Button operateButton;
    }
}
