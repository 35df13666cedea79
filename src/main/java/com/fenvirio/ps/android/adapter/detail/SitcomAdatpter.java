/*
 * Lists episode numbers as TextViews built in code. Batches of data are appended, and the row at
 * selectIndex is highlighted orange with white text.
 */
package com.fenvirio.ps.android.adapter.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvirio.ps.android.bean.SitcomData;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集选择
 */
public class SitcomAdatpter extends BaseAdapter {

	private Context mContext;
	private List<SitcomData> list = new ArrayList<SitcomData>();
	/**
	 * -1 means no row is highlighted. Any index outside the list has the same effect.
	 */
	private int selectIndex = -1;

	public SitcomAdatpter(Context context) {
		this.mContext = context;
	}

	public void addData(List<SitcomData> data) {
		// Batches add to the list and never replace it. A null batch adds nothing but still
		// triggers a refresh.
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void setSelectIndex(int index) {
		// This does not notify the list, so the caller must refresh it for the new highlight to
		// appear.
		selectIndex = index;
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
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 20, 0, 20);
		}
		tv.setText(String.valueOf(list.get(position).episodeId));
		// Both branches set both colours because views are recycled. Without the else branch, a
		// reused view would keep an old highlight.
		if (position == selectIndex) {
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.parseColor("#ff7f26"));
		} else {
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
		return tv;
	}
}
