/*
 * Generic list adapter. It gets a row of layoutId through ViewHolder.getHolder, reusing
 * convertView where possible, and passes it to the Convert callback to bind by position. The data
 * list belongs to the caller and may be null.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class CommonBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> data;
	private int layoutId;
	private Convert convert;

	public CommonBaseAdapter(Context context, List<T> data, int layoutId, Convert convert) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
		this.convert = convert;
	}

	// 更新数据: 子类的Convert读的是构造时的list, 所以在同一个list里替换
	public void Update(List<T> list) {
		// A null current list, or the same list object passed again, is taken by reference. The
		// second case refreshes after the caller has changed the list in place.
		if (data != null && list != data) {
			data.clear();
			data.addAll(list);
		} else {
			data = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getHolder(context, convertView, layoutId);
		convert.convert(holder, position);
		return holder.getConvertView();
	}
}
