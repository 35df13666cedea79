/*
 * Shows the on-demand section: a title bar with collection, history and search shortcuts, and a
 * pager whose tabs come from a category request. onCreateView inflates the layout once and reuses
 * it, then requests the listing for the second entry of MyApplication.sCategoryList.
 * urlRequestComplete takes task 99, builds a TabPageIndicatorAdapter over the returned list and
 * links the pager to the TabPageIndicator. A page-state listener hands horizontal scrolling back
 * to PortalActivity when the user swipes past the first or last tab.
 */
package com.fenvirio.ps.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.CollectListActivity;
import com.fenvirio.ps.android.activity.HistoryListActivity;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.SearchActivity;
import com.fenvirio.ps.android.bean.common.CommonInfo;
import com.fenvirio.ps.android.bean.common.ResourceData;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.utils.AndroidUtil;
import com.viewpagerindicator.LiveItemFragment;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.VodItemFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lint's ValidFragment check is silenced because the class also declares a constructor with
 * arguments.
 */
@SuppressLint("ValidFragment")
public class VodFragment extends BaseFragment {
	private View v;

	private Context mContext;

	/**
	 * Set only once a valid listing arrives, so failed or empty responses leave it false and the
	 * next onCreateView asks again.
	 */
	private boolean isFetched = false;
	private FragmentPagerAdapter adapter;
	private ViewPager pager;
	/**
	 * False from the start of a drag until the next settle or idle; see onPageScrollStateChanged.
	 */
	private boolean misScrolled;

	private View collectionBt, histroyBt, mSearch, mScan;
	private Fragment fragment;
	private List<String> CategoryIdList = new ArrayList<String>();

	public VodFragment() {
	}

	public VodFragment(Context context) {
		if (null != context)
			this.mContext = context;

	}

	@Override
	public void onResume() {
		// Recolors the title bar on every resume so that changes to MyApplication.sColorV take
		// effect; Color.parseColor throws IllegalArgumentException on an unparseable string.
		v.findViewById(R.id.title).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflation and button wiring happen only on the first call; later calls return the same
		// view instance.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_vod, container, false);
			collectionBt = v.findViewById(R.id.view_collection);
			histroyBt = v.findViewById(R.id.view_histroy);
			mSearch = v.findViewById(R.id.view_search);
			mScan = v.findViewById(R.id.view_scan);
			collectionBt.setOnClickListener(listerClick);
			histroyBt.setOnClickListener(listerClick);
			mSearch.setOnClickListener(listerClick);
			mScan.setOnClickListener(listerClick);

		}

		// A reused view may still be attached to the container of an earlier creation, and Android
		// refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}

		mScan.setVisibility(View.GONE);
		// Index 1 is used, so a list with fewer than two entries skips the request and leaves the
		// pager empty.
		if (MyApplication.sCategoryList.size() > 1) {
			doCommonInfo(MyApplication.sCategoryList.get(1));
		}

		return v;
	}

	private void doCommonInfo(String categoryId) {
		if (!isFetched) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("categoryId", categoryId);
			// Task id 99 routes the response to the matching case in urlRequestComplete, where it
			// is cast to CommonInfo.
			AsyncHttpUtil.getInstance().doHttpTask(getActivity(), 99, //
					HttpContants.DOMAIN_GET_COMMON_URL, Constant.HTTPDATA_FIRSTCACHE_THENREAL, //
					params, CommonInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
		}
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		switch (taskId) {
		case 99: {
			final CommonInfo mCommonInfo = (CommonInfo) result;
			// A response that fails AndroidUtil.isValidResource builds no pager but is still
			// passed to the superclass.
			if (AndroidUtil.isValidResource(mCommonInfo)) {
				List<ResourceData> categoryList = mCommonInfo.result.terminalResourceInfoPager.list;
				isFetched = true;
				CategoryIdList.clear();
				for (int i = 0; i < categoryList.size(); i++) {
					CategoryIdList.add(categoryList.get(i).id);
				}
				adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), categoryList);
				pager = (ViewPager) v.findViewById(R.id.pager);
				TabPageIndicator indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
				pager.setAdapter(adapter);
				indicator.setViewPager(pager);
				indicator.setVisibility(View.VISIBLE);
				indicator.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// Example: on the last tab a leftward drag cannot move the page, so the
						// states go dragging then idle with misScrolled still false, and scrolling
						// passes to the portal with 2. A normal swipe goes dragging, settling,
						// idle and passes nothing.
						switch (state) {
						case ViewPager.SCROLL_STATE_IDLE:
							// swipe reached the first or last tab: let the portal take over scrolling
							if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && !misScrolled) {
								((PortalActivity) getActivity()).setCanScroll(true, 2);
							} else if (pager.getCurrentItem() == 0 && !misScrolled) {
								((PortalActivity) getActivity()).setCanScroll(true, 0);
							}
							misScrolled = true;
							break;
						case ViewPager.SCROLL_STATE_DRAGGING:
							misScrolled = false;
							break;
						case ViewPager.SCROLL_STATE_SETTLING:
							misScrolled = true;
							break;
						}
					}
				});
			}
			break;

		}
		}
		super.urlRequestComplete(taskId, result);
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private List<ResourceData> daohanData;

		public TabPageIndicatorAdapter(FragmentManager fm, List<ResourceData> data) {
			super(fm);
			this.daohanData = data;
		}

		@Override
		public Fragment getItem(int position) {
			if (daohanData == null)
				return null;
			// Only a layoutType of exactly "2" gives a LiveItemFragment, with no arguments. Every
			// other tab, including one with a null layoutType, gets a VodItemFragment that carries
			// the tab's id as resourceId.
			if (null != daohanData.get(position).layoutType && daohanData.get(position).layoutType.equals("2")) {
				fragment = new LiveItemFragment(getActivity());
			} else {
				fragment = new VodItemFragment(getActivity());
				Bundle b = new Bundle();
				b.putString("resourceId", daohanData.get(position).id);
				fragment.setArguments(b);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (daohanData == null)
				return "";
			return daohanData.get(position % daohanData.size()).name;
		}

		@Override
		public int getCount() {
			if (daohanData == null)
				return 0;
			return daohanData.size();
		}
	}

	/**
	 * Only search, collection and history open screens; the scan button shares this listener but
	 * falls to the default branch.
	 */
	private OnClickListener listerClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.view_search:
				SearchActivity.StartActivity(getActivity());
				break;

			case R.id.view_collection:
				CollectListActivity.startActivity(getActivity());
				break;

			case R.id.view_histroy:
				HistoryListActivity.startActivity(getActivity());
				break;

			default:
				break;
			}
		}
	};
}
