/*
 * Supplies the rows of a ListView of navigation entries, each row showing a count badge, an icon
 * loaded through Universal Image Loader and a title. getView reuses row views through a ViewHolder
 * kept in the view tag, and bindItem then fills the row from the entry at that position.
 * selectItem marks exactly one entry as selected and refreshes the list, so bindItem picks the
 * selected-state icon URL for that row and the normal one for the rest. The list given to the
 * constructor is kept as is and later changed in place by updateData.
 */
package com.lanrenia.sdk.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.image.FadeInImageListener;
import com.lanrenia.sdk.data.model.NavigationInfo;

import java.util.List;

/**
 * SDK首页列表适配器
 */
public class NavigationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<NavigationInfo> data;
    private DisplayImageOptions imageOptions;
    private ListView listView;

    public NavigationAdapter(Context context, List<NavigationInfo> datas, ListView listView) {

        this.data = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;

        // Rows with a null or empty icon URL, or whose image fails to load, show the default
        // drawable; memory and disk caching let a recycled row rebind without fetching the image
        // again.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.sdk7477_ic_default)
                .showImageOnFail(R.drawable.sdk7477_ic_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return getNavigation(position);
    }

    public NavigationInfo getNavigation(int position) {
        // Returns null only when no list was given; a position outside the list makes List.get
        // throw.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means the ListView has no recycled row to offer, so one is inflated
        // (attachToRoot false, because the ListView adds it itself) and its child views are looked
        // up once and stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sdk7477_item_navigationinfo, parent, false);
            holder.badge = (TextView) convertView.findViewById(R.id.sdk7477_tv_dynamic);
            holder.label = (TextView) convertView.findViewById(R.id.sdk7477_tv_label);
            holder.icon = (ImageView) convertView.findViewById(R.id.sdk7477_img_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(getNavigation(position), holder);
        return convertView;
    }

    private void bindItem(NavigationInfo model, ViewHolder holder) {
        // Bind the data efficiently with the holder.
        holder.badge.setVisibility(model.getDynamicCount() > 0 ? View.VISIBLE : View.GONE);
        // The badge is hidden for counts of zero or below and its old text is left untouched; 150
        // shows "99+", 7 shows "7".
        if (model.getDynamicCount() > 99) {
            holder.badge.setText("99+");
        } else if (model.getDynamicCount() > 0) {
            holder.badge.setText(String.valueOf(model.getDynamicCount()));
        }

        // An entry with isSelected true uses getIconUrlP, any other entry uses getIconUrlN.
        String iconUrl = model.isSelected() ? model.getIconUrlP() : model.getIconUrlN();
        ImageLoadingListener animateFirstListener = new FadeInImageListener();
        ImageLoader.getInstance().displayImage(iconUrl, holder.icon, imageOptions, animateFirstListener);

        holder.label.setText(model.getTitle());
    }

    /**
     * Clears and refills the list object held since construction rather than replacing it, so the
     * caller's original list changes too.
     */
    public void updateData(List<NavigationInfo> datas) {
        getData().clear();
        getData().addAll(datas);
        notifyDataSetChanged();
    }

    public List<NavigationInfo> getData() {
        return data;
    }

    /**
     * Sets the flag on every entry: with 4 entries and position 2 the flags become false, false,
     * true, false; a position outside the list leaves all of them false.
     */
    public void selectItem(int position) {
        for (int i = 0; i < getCount(); i++) {
            getNavigation(i).setSelected(i == position);
        }

        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so rebinding skips findViewById.
     */
    static final class ViewHolder {
        TextView badge;
        TextView label;
        ImageView icon;
    }
}
