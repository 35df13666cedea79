/*
 * Lists MallData items, each built as a new CartItemView with false as its third argument.
 */
package com.fenvirio.ps.android.adapter.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvirio.ps.android.activity.mall.MallData;
import com.fenvirio.ps.android.view.CartItemView;

import java.util.List;

/**
 * 购物车确认订单的商品
 */
public class CartAdapter extends BaseAdapter {

	private Context mContext;
	private List<MallData> list;

	public CartAdapter(Context context, List<MallData> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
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
		// convertView is ignored and a fresh view is built on every call, so no row state carries
		// over between positions.
		return new CartItemView(mContext, list.get(position), false);
	}
}
