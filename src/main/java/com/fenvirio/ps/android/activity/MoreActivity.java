/*
 * Shows the tabs of one content category. On creation it requests the second entry of
 * MyApplication.sCategoryList. The response under task id 99 builds a ViewPager with one
 * VodItemFragment per returned resource and links it to a TabPageIndicator. The pager and
 * indicator are rebuilt each time urlRequestComplete gets a valid response. A shared click
 * listener handles the back and search buttons.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.common.CommonInfo;
import com.fenvirio.ps.android.bean.common.ResourceData;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.utils.AndroidUtil;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.VodItemFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreActivity extends BaseFragmentActivity {

	private List<String> CategoryIdList = new ArrayList<String>();
	private boolean misScrolled;
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private Fragment fragment;
	private View mSearch;
	
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_more);
		mContext = this;
		mSearch = findViewById(R.id.view_search);
		mSearch.setOnClickListener(listerClick);
		findViewById(R.id.view_back).setOnClickListener(listerClick);
		
		// Index 1 is read, so a list with one or no entries sends no request and the pager is
		// never set up.
		if (MyApplication.sCategoryList.size() > 1) {
			doCommonInfo(MyApplication.sCategoryList.get(1));
		}
	}

	@Override
	public void onResume() {
		View headbar = findViewById(R.id.headbar);
		headbar.setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}
	
	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, MoreActivity.class);
		mContext.startActivity(mIntent);
	}

	private void doCommonInfo(String categoryId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("categoryId", categoryId);
		AsyncHttpUtil.getInstance().doHttpTask(mContext, 99,
				HttpContants.DOMAIN_GET_COMMON_URL, Constant.HTTPDATA_FIRSTCACHE_THENREAL,
				params, CommonInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}
	
	@Override
	public <T> void urlRequestComplete(int taskid, T result) {
		switch (taskid) {
			case 99:
				// The cast assumes every task 99 result is CommonInfo. isValidResource decides
				// whether it holds a usable list, and an invalid one leaves the screen unchanged.
				CommonInfo mCommonInfo = (CommonInfo) result;
				if (!AndroidUtil.isValidResource(mCommonInfo)) {
					break;
				}
				List<ResourceData> categoryList = mCommonInfo.result.terminalResourceInfoPager.list;
				// Cleared first so that repeated responses do not pile up ids.
				CategoryIdList.clear();
				for (int k = 0; k < categoryList.size(); k++) {
					CategoryIdList.add(categoryList.get(k).id);
				}
				
				// A new adapter is built for each response and replaces any previous one on the
				// pager.
				adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), categoryList);
				
				pager = (ViewPager) findViewById(R.id.pager);
	
				TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
				pager.setAdapter(adapter);
				indicator.setViewPager(pager);
				indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
					@Override
					public void onPageSelected(int position) {
						
					}
	
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						
					}
	
					@Override
					public void onPageScrollStateChanged(int state) {
						// After a drag, misScrolled stays false only if the pager reaches idle
						// without passing through settling; idle then sets it back to true.
						switch (state) {
							case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
								misScrolled = false;
								break;
							case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
								misScrolled = true;
								break;
							case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
								if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && !misScrolled) {
								}
								else if (pager.getCurrentItem() == 0) {
								}
								misScrolled = true;
								break;
						}
						
					}
				});
					
				break;
	
			default:
				break;
		}
		super.urlRequestComplete(taskid, result);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        /**
         * The list from one response; its order fixes the tab order and which resource each
         * position shows.
         */
        private List<ResourceData> daohanData;

		public TabPageIndicatorAdapter(FragmentManager fm,
				List<ResourceData> daohanData) {
			super(fm);
			this.daohanData = daohanData;
		}

		@Override
		public Fragment getItem(int position) {
			if (daohanData == null)
				return null;
			// The outer fragment field keeps only the most recently created page.
			fragment = new VodItemFragment(mContext);
			Bundle bundle = new Bundle();
			// Each page receives its resource id as the "resourceId" argument.
			bundle.putString("resourceId", daohanData.get(position).id);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (daohanData == null)
				return "";
			// The modulo keeps the index in range; with three entries, position 4 reads entry 1.
			return daohanData.get(position % daohanData.size()).name;
		}

		@Override
		public int getCount() {
			return daohanData == null ? 0 : daohanData.size();
		}

	}
		
	/**
	 * One listener serves both buttons and dispatches on view id; any other id does nothing.
	 */
	private View.OnClickListener listerClick = new View.OnClickListener() { 
		@Override
		public void onClick(View v) { 
            switch (v.getId()) {
				case R.id.view_back:
					finish(); 
					break;
				case R.id.view_search:
					SearchActivity.StartActivity(mContext);
					break;
				default:
					break;
			}
		} 
	};
}
