/*
 * Adapts LiveCategoryData items through CommonBaseAdapter with a convert callback that sets no
 * views, so each row shows its layout unchanged.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;

import com.fenvirio.ps.android.bean.LiveCategoryData;

import java.util.List;

public class RecommendChildAdapter extends CommonBaseAdapter<LiveCategoryData> {

	public RecommendChildAdapter(Context context, List<LiveCategoryData> data, int layout) {
		super(context, data, layout, new Convert() {

			@Override
			public void convert(ViewHolder holder, int index) {
			}
		});
	}

	/**
	 * Passes new data to the superclass, which replaces the shown items.
	 */
	@Override
	public void Update(List<LiveCategoryData> bean) {
		super.Update(bean);
	}

}
