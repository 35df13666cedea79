/*
 * Shows purchase records from a list of OrderDetailData in the buy_record_lv_item layout, reusing
 * rows through a ViewHolder. The title and price come straight from each bean. For a row of type
 * "1", the date line reports a VIP purchase whose two end points cutString splits out of
 * orderDetailDesc. Any other row shows its order number instead.
 */
package com.fenvirio.ps.android.adapter.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.mall.OrderDetailData;

import java.util.ArrayList;
import java.util.List;

/**用于我的订单的adapter
 *
 */
public class MyOrderAdapter extends BaseAdapter {
	private List<OrderDetailData> data = new ArrayList<OrderDetailData>();
	private Context mContext;
	/**
	 * bean and mTitle only hold the row that getView bound last. They are scratch values that
	 * getView overwrites for every row.
	 */
	private OrderDetailData bean;
	private String mTitle;

	public MyOrderAdapter(Context _context, List<OrderDetailData> _data) {
		this.mContext = _context;
		this.data = _data;
	}

	@Override
	public int getCount() {
		return data.size() != 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.buy_record_lv_item,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_buy_record_title);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_buy_record_date);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_buy_record_price);
			holder.dec = (TextView) convertView
					.findViewById(R.id.tv_buy_record_dec);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry in the list throws here, because getView reads its fields without a check.
		bean = data.get(position);
		holder.tvDate.setText(bean.price + "");

		mTitle = bean.itemName;
		holder.title.setText(mTitle);

		// The type is checked for null first, so a null type falls through to the order number
		// branch.
		if (bean.type != null && bean.type.equals("1")) {
			// Both halves come from cutString, which always returns at least two entries. With
			// orderDetailDesc "a;b" the text is "购买a至bVIP资格成功". With no usable ";" both halves are
			// empty.
			holder.tvDate.setText("购买"
					+ cutString(bean.orderDetailDesc)[0] + "至"
					+ cutString(bean.orderDetailDesc)[1] + "VIP资格成功");
		} else {
			holder.tvDate.setText("商品订单号:" + bean.orderNo);
		}

		holder.tvPrice.setText(bean.price + "");

		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView tvDate;
		TextView tvPrice;
		TextView dec;
	}

	/**处理描述时间的字符串
	 * @param str:描述数据
	 * */
	private String[] cutString(String str) {
		String[] mt;
		// The separator must sit after index 0, so a string that starts with ";" falls to the
		// two-empty case. That guarantees entries [0] and [1] exist. Limit -1 keeps trailing
		// empties: "a;" gives ["a", ""], ";b" gives ["", ""], and "a;b;c" gives three entries.
		if (str != null && str.indexOf(";") > 0)
			mt = str.split(";", -1);
		else
			mt = new String[] { "", "" };
		return mt;

	}
}
