/*
 * Binds each MallData into a mall_list_item row: first image, title, short summary, and price with
 * a ￥ prefix.
 */
package com.fenvirio.ps.android.adapter.mall;

import android.content.Context;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.mall.MallData;
import com.fenvirio.ps.android.adapter.CommonBaseAdapter;
import com.fenvirio.ps.android.adapter.Convert;
import com.fenvirio.ps.android.adapter.ViewHolder;
import com.fenvirio.ps.android.utils.AndroidUtil;

import java.util.List;

/**
 * 商品列表
 */
public class ListAdapter extends CommonBaseAdapter<MallData> {

	public ListAdapter(Context context, final List<MallData> data) {
		super(context, data, R.layout.mall_list_item, new Convert() {
			@Override
			public void convert(ViewHolder holder, int position) {
				MallData info = data.get(position);
				// Only element 0 of the array from AndroidUtil.urlString is shown. An empty array
				// would throw ArrayIndexOutOfBoundsException.
				holder.setImage(R.id.listimg, AndroidUtil.urlString(info.listImage)[0]);
				holder.setText(R.id.titile, info.title);
				holder.setText(R.id.content, info.summaryShort);
				// The price text is joined as it stands, so "12.5" shows as "￥12.5".
				holder.setText(R.id.price, "￥" + info.price);
			}
		});
	}
}
