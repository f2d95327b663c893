/*
 * Feeds a ListView with one row per CoinInfo, showing its title and a checkbox that mirrors the
 * item's select flag. Rows are recycled through a ViewHolder kept in each row's tag. The adapter
 * also reads and clears the selection directly on the list it was given.
 */
package com.lanrenia.sdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.data.model.CoinInfo;

import java.util.List;

public class CoinAdapter extends BaseAdapter {
	private Context context;
	private List<CoinInfo> coinList;
	private LayoutInflater inflater;

	private ListView listView;

	/**
	 * The list is kept by reference, so setData, getSelectedCoin and clearSelection act on the
	 * caller's own list object.
	 */
	public CoinAdapter(Context context, List<CoinInfo> datas, ListView listView) {
		this.coinList = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return coinList == null ? 0 : coinList.size();
	}

	@Override
	public Object getItem(int position) {
		return getCoinInfo(position);
	}


	public CoinInfo getCoinInfo(int position) {

		return coinList == null ? null : coinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdk7477_item_coininfo, parent, false);

			holder.nameText = (TextView) convertView.findViewById(R.id.sdk7477_tv_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.sdk7477_cb_choose);

			// Storing the holder in the tag lets a recycled convertView skip inflation and the
			// findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindHolder(getCoinInfo(position), holder);
		return convertView;
	}

	private void bindHolder(CoinInfo model, ViewHolder holder) {
		holder.nameText.setText(model.getTitle());


		// Both branches set the box because a recycled row still shows the previous item's checked
		// state.
		if (model.isSelect()) {

			holder.checkBox.setChecked(true);
		} else {

			holder.checkBox.setChecked(false);
		}


	}

	public void setData(List<CoinInfo> datas) {
		getCoinList().clear();
		getCoinList().addAll(datas);
		notifyDataSetChanged();
	}


	public List<CoinInfo> getCoinList() {
		return coinList;
	}

	static final class ViewHolder {

		TextView nameText;
		CheckBox checkBox;

	}

	/**
	 * Returns the first item whose flag is set, or null when none is; if several are selected, the
	 * later ones are ignored.
	 */
	public CoinInfo getSelectedCoin() {

		CoinInfo coinInfo = null;
		for (CoinInfo info : coinList) {
			if (info.isSelect()) {
				coinInfo = info;
				break;
			}
		}
		return coinInfo;
	}


	/**
	 * Only the model flags change and no notifyDataSetChanged is sent, so visible checkboxes keep
	 * their state until the next redraw.
	 */
	public void clearSelection() {
		for (CoinInfo info : coinList) {
			info.setSelect(false);
		}
	}


}
