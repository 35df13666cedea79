/*
 * Binds a list of OrderDetailData rows to the mall_myorder_item row layout, reusing row views
 * through a ViewHolder kept in each view's tag. getView fills the row from the goods info of the
 * order: image, title and summary. It also shows the order amount, count and order number, and
 * maps the status code to a label. The constructor keeps the caller's list by reference, so
 * changes to that list show after notifyDataSetChanged.
 */
package com.fenvirio.ps.android.adapter.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.mall.OrderDetailData;
import com.fenvirio.ps.android.utils.AndroidUtil;

import java.util.List;

public class ListMyAdapter extends BaseAdapter {

	private List<OrderDetailData> list;
	private Context mContext;

	public ListMyAdapter(Context context, List<OrderDetailData> _list) {
		this.mContext = context;
		this.list = _list;

	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives an empty string, not null, when the list is null or empty, so a caller that casts
		// the result to OrderDetailData must check it first.
		return (list != null && list.size() > 0) ? list.get(position) : "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout and looks up its child views once. A recycled row
		// takes the same holder back from its tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.mall_myorder_item,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.listimg);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.titile);
			holder.tvTextContent = (TextView) convertView
					.findViewById(R.id.content);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.price);

			holder.itemNo = (TextView) convertView.findViewById(R.id.itemno);
			holder.item_count = (TextView) convertView
					.findViewById(R.id.item_count);
			holder.itemstatus = (TextView) convertView
					.findViewById(R.id.itemstatus);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderDetailData bean = list.get(position);
		// A row whose bean or goodsInfo is null is left as it is, so a recycled view keeps the
		// image and text of the row it showed before.
		if (bean != null && bean.goodsInfo != null) {
			// urlString returns an array, and only its first entry is loaded into the image view.
			CommonsUtil.loadImage(
					AndroidUtil.urlString(bean.goodsInfo.listImage)[0],
					holder.ivPic, -1);

			// Appending "" means a null title is shown as the text "null" instead of being passed
			// on as null.
			holder.tvTitle.setText(bean.goodsInfo.title + "");
			holder.tvTextContent.setText(bean.goodsInfo.summaryShort + "");
			holder.tvPrice.setText("￥" + bean.orderAmount);
			holder.item_count.setText("" + bean.count);
			holder.itemNo.setText("订单号: " + bean.orderNo);
			// Calling equals on the literal keeps a null status from throwing. Codes "2", "3" and
			// "4" map to pending shipment, shipped and signed for. Any other code clears the
			// label, so a recycled row never shows the label of its previous row.
			if ("2".equals(bean.status)) {
				holder.itemstatus.setText("待发货");
			} else if ("3".equals(bean.status)) {
				holder.itemstatus.setText("已发货");
			} else if ("4".equals(bean.status)) {
				holder.itemstatus.setText("已签收");
			} else {
				holder.itemstatus.setText("");
			}

		}
		return convertView;
	}

	private class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvTextContent;
		TextView tvPrice;
		TextView itemstatus;
		TextView itemNo;
		TextView item_count;
	}

}
