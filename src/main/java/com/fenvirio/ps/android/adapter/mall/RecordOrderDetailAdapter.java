/*
 * Reuses RecordOrderAdapter's row binding for the items of one order and replaces each row's date
 * with the order's payTime.
 */
package com.fenvirio.ps.android.adapter.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.mall.OrderDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个订单的商品明细, 日期显示付款时间
 */
public class RecordOrderDetailAdapter extends RecordOrderAdapter {

	private String payTime;

	public RecordOrderDetailAdapter(Context context, List<OrderDetailData> data, String payTime) {
		// A null list is swapped for an empty one, so the list passed up is never null.
		super(context, data != null ? data : new ArrayList<OrderDetailData>());
		this.payTime = payTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// When payTime is null or empty, the date the parent bound is left as it is.
		if (!TextUtils.isEmpty(payTime)) {
			((TextView) view.findViewById(R.id.tv_buy_record_date)).setText(payTime);
		}
		return view;
	}
}
