/*
 * Pages program images in a ViewPager that appears endless, in the same way as LoopPlayAdapter:
 * the count is Integer.MAX_VALUE for a non-empty list, and each page position is folded onto the
 * image list with a modulo. One ImageView per program is built in the constructor and moved into
 * the container whenever a position maps to it. A tap opens the program detail directly, with no
 * login or VIP check.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.bean.common.Program;

import java.util.ArrayList;
import java.util.List;

public class LoopRecommedPlayAdapter extends PagerAdapter {
	/**
	 * Holds one image per program, in the same order as programList, and this shared index is what
	 * clickPosition relies on.
	 */
	private ArrayList<ImageView> mImageList;

	private int mPosition = 0;

	private Context mContext;
	private List<Program> programList;

	public LoopRecommedPlayAdapter(Context context, List<Program> data) {

		mImageList = new ArrayList<ImageView>();
		programList = data;
		mContext = context;
		// A null list creates no images, and getCount then reports zero pages.
		if (programList != null) {
			for (int i = 0; i < programList.size(); i++) {
				ImageView localImageView = new ImageView(mContext);
				CommonsUtil.loadImage(programList.get(i).listImage, localImageView, 0);
				mImageList.add(localImageView);
			}
		}
	}

	@Override
	public int getCount() {
		// Zero pages for an empty list keeps instantiateItem from dividing by a size of zero in
		// its modulo.
		return mImageList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 4 programs, position 10 gives 10 % 4 = 2, which shows the third image.
		mPosition = position % mImageList.size();

		if (mPosition < 0) {
			mPosition = mImageList.size() + position;
		}
		ImageView view = mImageList.get(mPosition);
		// 页面可能在其它页面显示后才被点击，需记住本页对应的节目位置
		final int clickPosition = mPosition;
		/**
		 * 如果View已经有parent，则在加之前 必须 先remove，否则会抛出异常
		 */
		ViewParent vp = view.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}
		// The same ImageView can back many page positions, so it is re-added here each time one of
		// them is instantiated.
		container.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailVodActivity.startActivity(mContext, programList.get(clickPosition).resourceId, programList.get(clickPosition).title);
			}
		});
		return view;
	}

}
