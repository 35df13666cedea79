/*
 * Binds each Program's list image and title into an item_more row. Rows are read from the list
 * given to the constructor, which is the list CommonBaseAdapter.Update refills.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.common.Program;

import java.util.List;

public class MoreAdapter extends CommonBaseAdapter<Program> {

	public MoreAdapter(Context context, final List<Program> data) {
		super(context, data, R.layout.item_more, new Convert() {
			@Override
			public void convert(ViewHolder holder, int position) {
				Program info = data.get(position);
				holder.setImage(R.id.listImg, info.listImage);
				holder.setText(R.id.titile, info.title);
			}
		});
	}
}
