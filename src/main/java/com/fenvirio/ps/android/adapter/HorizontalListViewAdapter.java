/*
 * Binds a row of category titles in which one entry is highlighted. Each bound row shows
 * LiveCategoryData.title, and the row whose position equals selectIndex is marked selected with
 * the highlight text colour while the others get the normal colour. selectIndex starts at 0, so
 * the first category is highlighted before setSelectIndex is ever called.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.graphics.Color;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.LiveCategoryData;

import java.util.List;

/**
 * @ClassName: HorizontalListViewAdapter
 * @Description: 顶部分类列表
 */
public class HorizontalListViewAdapter extends CommonBaseAdapter<LiveCategoryData> {
	/**
	 * Because this is static, every instance of this adapter shares one selected index, and
	 * setting it through one list moves the highlight in all of them.
	 */
	private static int selectIndex = 0;

	@Override
	public void Update(List<LiveCategoryData> data) {
		super.Update(data);
	}

	public HorizontalListViewAdapter(Context context, final List<LiveCategoryData> data, int layoutId) {
		super(context, data, layoutId, new Convert() {
			@Override
			public void convert(ViewHolder holder, int position) {
				if (data != null && data.size() > 0) {
					LiveCategoryData mLiveCategoryData = data.get(position);
					holder.setText(R.id.text_list_item, mLiveCategoryData.title);
					// Both branches set the selection and the colour because a recycled row view
					// keeps whatever state it had for the row it last showed.
					if (position == selectIndex) {
						holder.getConvertView().setSelected(true);
						holder.setTextColor(R.id.text_list_item, Color.parseColor("#ff7f26"));
					} else {
						holder.setTextColor(R.id.text_list_item, Color.parseColor("#333333"));
						holder.getConvertView().setSelected(false);
					}
				}
			}
		});
	}

	/**
	 * This only stores the index and does not redraw rows itself, so rows pick up the new value
	 * the next time convert runs for them.
	 */
	public void setSelectIndex(int index) {
		selectIndex = index;
	}

	public int getSelectIndex() {
		return selectIndex;
	}
}
