/*
 * Shows a history list of MediaData. Entries with type 1 appear as title-only header rows from
 * item_name. All other entries appear as full rows from item_lv, with image, title, play count and
 * a delete button shown or hidden per entry. A new view is inflated on every call and convertView
 * is never used, so a row of one layout is never bound as the other. A new holder is also built
 * each time, even though it is stored as the tag.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

public class historyAdapter extends BaseAdapter {

	private Context mContext;
	private List<MediaData> mVodList = new ArrayList<MediaData>();

	/**
	 * Header rows fill only titile, while full rows fill all four fields.
	 */
	class ViewHolder {
		TextView titile, content, btn_del;
		ImageView listImg;
	}

	/**
	 * The list is kept by reference and must not be null.
	 */
	public historyAdapter(Context mContext, List<MediaData> mVodList) {
		this.mContext = mContext;
		this.mVodList = mVodList;
	}

	@Override
	public int getCount() {

		return mVodList.size();
	}

	@Override
	public Object getItem(int item) {

		// Returns the entry itself, so callers can cast the result to MediaData.
		return mVodList.get(item);
	}

	@Override
	public long getItemId(int id) {

		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		MediaData bean = mVodList.get(position);
		// Entries must be non-null, because type is read before any check.
		if (bean.type == 1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_name, null);
			holder = new ViewHolder();
			holder.titile = (TextView) view.findViewById(R.id.titile);
			view.setTag(holder);
			holder.titile.setText(bean.title);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_lv, null);
			holder = new ViewHolder();
			holder.listImg = (ImageView) view.findViewById(R.id.listImg);
			holder.titile = (TextView) view.findViewById(R.id.titile);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.btn_del = (TextView) view.findViewById(R.id.btn_del);
			view.setTag(holder);
			if (bean != null) {
				holder.titile.setText(bean.title);
				// Same format as search results: 9999 shows as is, while 25000 shows 2 with the
				// ten-thousand suffix, due to integer division.
				if (bean.playTimes < 10000) {
					holder.content.setText("播放:" + bean.playTimes + "次");
				} else {
					holder.content.setText("播放:" + bean.playTimes / 10000 + "万次");
				}
				// GONE removes the button from the layout, not just from view.
				if (bean.isShowDeleteIcon)
					holder.btn_del.setVisibility(View.VISIBLE);
				else
					holder.btn_del.setVisibility(View.GONE);

			}
			// Shows default_mid until the list image loads, or if it cannot be loaded.
			CommonsUtil.loadImage(bean.listImage, holder.listImg, R.drawable.default_mid);
		}

		return view;
	}
}
