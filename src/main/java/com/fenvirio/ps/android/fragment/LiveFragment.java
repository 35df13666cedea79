/*
 * Shows live TV categories as swipeable tabs. Building the view requests the category list as task
 * 3, and BaseFragment routes the reply back to urlRequestComplete. A non-empty reply sets
 * isFetched, requests the channels of the first category as task 4, and binds a ViewPager and
 * TabPageIndicator. Their adapter creates one LiveItemFragment per category, keyed by its id. The
 * root view is built once and reused across view recreations. A scroll-state listener gives
 * scrolling back to PortalActivity when a drag against the first or last page does not change the
 * page.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.adapter.HorizontalListViewAdapter;
import com.fenvirio.ps.android.adapter.LiveChannelAdapter;
import com.fenvirio.ps.android.bean.LiveCategoryData;
import com.fenvirio.ps.android.bean.LiveCategoryInfo;
import com.fenvirio.ps.android.bean.LiveChannelInfo;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.view.HorizontalListView;
import com.viewpagerindicator.LiveItemFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class LiveFragment extends BaseFragment {

    /**
     * Set only after a non-empty category list arrives. Until then, each onCreateView sends the
     * category request again.
     */
    private boolean isFetched = false;
    private Context mContext;
    private ListView listView;

    private View v;
    private View collectionBt;
    private View histroyBt;
    private View mSearch;
    private View mScan;

    private ViewPager pager;
    private Fragment fragment;
    private FragmentPagerAdapter adapter;
    /**
     * False from the start of a drag until settling begins. If it is still false at idle, the drag
     * ended without changing the page.
     */
    private boolean misScrolled;

    private HorizontalListView mHorizontalListView;
    private HorizontalListViewAdapter mHorizontalAdapter;

    private LiveChannelAdapter mLiveRightAdapter;

    /**
     * Static, so all instances share it. onResume passes it to the channel adapter as the selected
     * index.
     */
    private static int position = 0;
    private View paile;

    public LiveFragment() {
    }

    /**
     * When Android recreates the fragment, it uses the no-argument constructor, and mContext then
     * stays unset.
     */
    public LiveFragment(Context c) {
        if (c != null) mContext = c;

    }

    /**
     * Reapplies the title colour from MyApplication.sColorV on each resume, so a colour changed
     * elsewhere shows on return. Color.parseColor throws IllegalArgumentException if that string
     * is not a valid colour. Reading v relies on onCreateView having run before onResume.
     */
    @Override
    public void onResume() {
        Log.d("zzz", "============================" + position);
        if (mLiveRightAdapter != null) {
            mLiveRightAdapter.setSelectIndex(position);
            mLiveRightAdapter.notifyDataSetChanged();
        }
        v.findViewById(R.id.title).setBackgroundColor(Color.parseColor(MyApplication.sColorV));

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view and its click listeners are created only on the first call. Later calls
        // reuse them, along with any pager already set up on that view.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_live, container, false);

            collectionBt = v.findViewById(R.id.view_collection);
            histroyBt = v.findViewById(R.id.view_histroy);
            mSearch = v.findViewById(R.id.view_search);
            mScan = v.findViewById(R.id.view_scan);
            paile = v.findViewById(R.id.paile);
            collectionBt.setOnClickListener(listerClick);
            histroyBt.setOnClickListener(listerClick);
            mSearch.setOnClickListener(listerClick);
            mScan.setOnClickListener(listerClick);

        }
        // A View can have only one parent, and adding one that is still attached throws
        // IllegalStateException. So the cached view is detached from its previous container before
        // it is returned.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        // These visibilities are reset on every call, including when the cached view is reused.
        mScan.setVisibility(View.GONE);
        mSearch.setVisibility(View.GONE);
        paile.setVisibility(View.VISIBLE);
        requestLiveCategoryList();
        return v;
    }

    private View.OnClickListener listerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_collection:
                    break;
                case R.id.view_histroy:
                    break;
                case R.id.view_search:
                    break;
                case R.id.view_scan:
                    break;
            }

        }
    };

    /**
     * Task id 3 sends the reply to the case 3 branch of urlRequestComplete, parsed as
     * LiveCategoryInfo. No request is sent once isFetched is true.
     */
    private void requestLiveCategoryList() {
        if (!isFetched) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            AsyncHttpUtil.getInstance().doHttpTask(getActivity(),
                    3, HttpContants
                            .DOMAIN_GET_LIVE_CATEGORY_URL,
                    Constant.HTTPDATA_FIRSTREAL_THENCACHE, params, LiveCategoryInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
        }
    }

    /**
     * Sent as task id 4 with the category id as the "categoryId" parameter, parsed as
     * LiveChannelInfo.
     */
    private void requestLiveChannelList(String categoryId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("categoryId", categoryId);
        AsyncHttpUtil.getInstance().doHttpTask(getActivity(),
                4, HttpContants
                        .DOMAIN_GET_LIVE_CHANNELLIST_URL, Constant.HTTPDATA_FIRSTREAL_THENCACHE, params, LiveChannelInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
    }

    @Override
    public <T> void urlRequestComplete(int taskId, T result) {
        super.urlRequestComplete(taskId, result);
        switch (taskId) {
            case 3:
                LiveCategoryInfo mLiveCategoryInfo = (LiveCategoryInfo) result;
                // A missing or empty list returns before isFetched is set, so the next
                // onCreateView tries again.
                if (mLiveCategoryInfo == null || mLiveCategoryInfo.result == null || mLiveCategoryInfo
                        .result.size() <= 0) {
                    return;
                }
                isFetched = true;
                // The first category's channels are requested as soon as the list arrives.
                requestLiveChannelList(mLiveCategoryInfo.result.get(0).id);

                // The child fragment manager is used because the page fragments are nested inside
                // this fragment.
                adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), mLiveCategoryInfo.result);
                pager = (ViewPager) v.findViewById(R.id.pager);
                TabPageIndicator indicator = (TabPageIndicator) v.findViewById(R.id.indicator);

                pager.setAdapter(adapter);
                // The pager gets its adapter before the indicator is bound to it, so the indicator
                // can build its tabs from the adapter's titles.
                indicator.setViewPager(pager);

                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        switch (state) {
                            case ViewPager.SCROLL_STATE_IDLE:
                                // at either end of the pager, let the portal take over scrolling
                                if (pager.getCurrentItem() == (pager.getAdapter().getCount() - 1) && !misScrolled) {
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
                                // 界面切换中
                                misScrolled = true;
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Pager adapter with one page per LiveCategoryData. Each page's title and resource id come
     * from that entry.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        private List<LiveCategoryData> daohanData;

        public TabPageIndicatorAdapter(FragmentManager fm, List<LiveCategoryData> daohanData) {
            super(fm);
            this.daohanData = daohanData;
        }

        @Override
        public Fragment getItem(int position) {
            if (daohanData == null) {
                return null;
            } else {
                // A new LiveItemFragment is created on each call, and it is also kept in the outer
                // fragment field. FragmentPagerAdapter only calls getItem when its fragment
                // manager has no fragment for that position yet. The category id goes to the page
                // as the "resourceId" argument.
                fragment = new LiveItemFragment(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("resourceId", daohanData.get(position).id);
                fragment.setArguments(bundle);
                return fragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range. With 3 categories, position 4 gives index 1.
            // With no data, the title is empty.
            return daohanData == null ? "" : daohanData.get(position % daohanData.size()).title;
        }

        @Override
        public int getCount() {
            // Returns 0 when there is no data, so the pager shows no pages.
            return daohanData == null ? 0 : daohanData.size();
        }
    }
}
