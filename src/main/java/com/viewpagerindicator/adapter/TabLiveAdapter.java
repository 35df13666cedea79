/*
 * Supplies a ViewPager with one DetailLiveItemFragment per TabItemBean, passing each bean's type
 * and resourceId to the fragment through an argument Bundle. The bean's name becomes the tab
 * title. A null list gives zero pages, an empty title and a null fragment.
 */
package com.viewpagerindicator.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvirio.ps.android.bean.TabItemBean;
import com.viewpagerindicator.DetailLiveItemFragment;

import java.util.List;

public class TabLiveAdapter extends FragmentPagerAdapter {

	private List<TabItemBean> listData;
	private Context mContext;
	/**
	 * Holds only the fragment built by the latest getItem call and is overwritten on every call.
	 */
	private DetailLiveItemFragment mDetailLiveItemFragment;
	


	public TabLiveAdapter(FragmentManager fdManager, List<TabItemBean> listData, Context context) {
		super(fdManager);
		this.listData = listData;
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		if (listData == null){
			return null;
		}
		// A fresh fragment is built per call; FragmentPagerAdapter calls getItem only when it
		// holds no fragment for that position.
		mDetailLiveItemFragment = new DetailLiveItemFragment(mContext);
		Bundle bundle = new Bundle();
		bundle.putInt("type", listData.get(position).type);
		bundle.putString("resourceId", listData.get(position).resourceId);
		mDetailLiveItemFragment.setArguments(bundle);
		return mDetailLiveItemFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The index is reduced modulo the list size, so position 4 with 3 tabs shows the name at
		// index 1.
		return listData == null ? "" : listData.get(position	% listData.size()).name;

	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}
}
