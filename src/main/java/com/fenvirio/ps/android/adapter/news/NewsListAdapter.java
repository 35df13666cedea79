/*
 * Binds each NewsData into the shared item_lv row with image, title and short summary.
 */
package com.fenvirio.ps.android.adapter.news;

import android.content.Context;
import android.view.View;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.adapter.CommonBaseAdapter;
import com.fenvirio.ps.android.adapter.Convert;
import com.fenvirio.ps.android.adapter.ViewHolder;
import com.fenvirio.ps.android.bean.news.NewsData;

import java.util.List;

public class NewsListAdapter extends CommonBaseAdapter<NewsData> {

	public NewsListAdapter(Context context, final List<NewsData> data) {
		super(context, data, R.layout.item_lv, new Convert() {
			@Override
			public void convert(ViewHolder holder, int position) {
				NewsData info = data.get(position);
				holder.setImage(R.id.listImg, info.listImage);
				holder.setText(R.id.titile, info.title);
				holder.setText(R.id.content, info.summaryShort);
				// item_lv also holds the delete button that CollectionAdapter uses. Here it is
				// hidden on every bind because the layout is shared.
				holder.getMyView(R.id.btn_del).setVisibility(View.GONE);
			}
		});
	}
}
