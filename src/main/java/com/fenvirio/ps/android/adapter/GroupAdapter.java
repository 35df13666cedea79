/*
 * Shows each SettingPop title as a centred white TextView built in code, with no layout file.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvirio.ps.android.bean.SettingPop;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<SettingPop> list;

	public GroupAdapter(Context context, List<SettingPop> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is kept as it is and only its text is reset. The cast assumes the list
		// passes back a TextView this adapter made.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			// The 20 is in raw pixels and is not scaled for screen density.
			tv.setPadding(0, 20, 0, 20);
		}
		tv.setText(list.get(position).title);
		return tv;
	}
}
