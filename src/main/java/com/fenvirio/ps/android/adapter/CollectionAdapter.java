/*
 * Binds each FavoriteData into an item_lv row: image, title, play count, and the delete mark shown
 * only when isShowDeleteIcon is set.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.view.View;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.entify.FavoriteData;

import java.util.List;

/**
 * 收藏/历史/缓存列表, 编辑模式下显示选中标记
 */
public class CollectionAdapter extends CommonBaseAdapter<FavoriteData> {

	public CollectionAdapter(Context context, final List<FavoriteData> data) {
		super(context, data, R.layout.item_lv, new Convert() {
			@Override
			public void convert(ViewHolder holder, int position) {
				FavoriteData info = data.get(position);
				holder.setImage(R.id.listImg, info.listImage);
				holder.setText(R.id.titile, info.title);
				// Counts of 10000 or more are shown in units of 10000 with integer division, so
				// 25999 becomes "播放:2万次".
				if (info.playTimes < 10000) {
					holder.setText(R.id.content, "播放:" + info.playTimes + "次");
				} else {
					holder.setText(R.id.content, "播放:" + info.playTimes / 10000 + "万次");
				}
				holder.getMyView(R.id.btn_del).setVisibility(info.isShowDeleteIcon ? View.VISIBLE : View.GONE);
			}
		});
	}
}
