/*
 * Supplies a ViewPager with a fixed fragment class per position. Page 0 gets DetailVodFragment1
 * built from the bean's list, and pages 1 to 3 get DetailVodFragment2 to 4 built from the bean's
 * resourceId. Titles come from the bean names, and a null list gives zero pages.
 */
package com.viewpagerindicator.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvirio.ps.android.bean.TabItemBean;
import com.fenvirio.ps.android.fragment.BaseFragment;
import com.viewpagerindicator.DetailVodFragment1;
import com.viewpagerindicator.DetailVodFragment2;
import com.viewpagerindicator.DetailVodFragment3;
import com.viewpagerindicator.DetailVodFragment4;

import java.util.List;

public class TabVodAdapter extends FragmentPagerAdapter {

	private List<TabItemBean> listData;
	/**
	 * Shared across getItem calls, so it keeps its value between them.
	 */
	private BaseFragment mBaseFragment;
	private Context mContext;

	public TabVodAdapter(FragmentManager fdManager,
			List<TabItemBean> listData, Context context) {
		super(fdManager);
		this.listData = listData;
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		if (listData == null) {
			return null;
		}
		// Fetched before the switch, so a position past the list's end throws before any fragment
		// is chosen.
		TabItemBean mTabItemBean = listData.get(position);
		switch (position) {
		case 0:
			mBaseFragment = new DetailVodFragment1(mContext, mTabItemBean.list);
			break;
		case 1:
			mBaseFragment = new DetailVodFragment2(mContext,
					mTabItemBean.resourceId);
			break;
		case 2:
			mBaseFragment = new DetailVodFragment3(mContext,
					mTabItemBean.resourceId);
			break;
		case 3:
			mBaseFragment = new DetailVodFragment4(mContext,
					mTabItemBean.resourceId);
			break;
		// Positions above 3 build nothing, so the fragment from the previous call is returned
		// again, or null if none was built.
		default:
			break;
		}
		return mBaseFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// For example, position 5 with 4 tabs wraps to index 1 for the name.
		return listData == null ? "" : listData.get(position % listData.size()).name;

	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}
}
