/*
 * Shows one channel's lookback programme list inside a live detail page. onCreateView reads
 * resourceId and type from the arguments, requests the list under task id 5 and shows the no-data
 * view. urlRequestComplete then fills the ListView through LookbackAdapter and scrolls to the
 * first programme whose playStatus is "2". Clicking a row marks it as selected in the adapter, and
 * unless its playStatus is "3", it asks DetailLiveActivity's static requestPlayAddr for a play
 * address with formatted start and end times.
 */
package com.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.detail.DetailLiveActivity;
import com.fenvirio.ps.android.adapter.LookbackAdapter;
import com.fenvirio.ps.android.bean.EpgBean;
import com.fenvirio.ps.android.bean.LiveChannelInfo;
import com.fenvirio.ps.android.bean.LiveChannelList;
import com.fenvirio.ps.android.bean.PlayUrlInfo;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.fragment.BaseFragment;
import com.fenvirio.ps.android.utils.DateUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 直播详情Item
 */
@SuppressLint("ValidFragment")
public class DetailLiveItemFragment extends BaseFragment {

	/**
	 * The root view is kept across onCreateView calls, so it is inflated and wired only once.
	 */
	private View v;
	private Context mContext;
	private String resourceId;

	/** 点播回看槽 **/
	private ListView detail_lv;

	/** 暂无数据 **/
	private View no_data;
	
	private LookbackAdapter mLookbackAdapter;

	/**
	 * Whatever is stored here is replaced in onCreate by the host activity.
	 */
	public DetailLiveItemFragment(Context mContext) {
		if (mContext != null) {
			this.mContext = mContext;
		}
	}

	public DetailLiveItemFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (v == null) {
			v = inflater.inflate(R.layout.item_live_detail, container, false);
			
			detail_lv = (ListView) v.findViewById(R.id.detail_lv);
			no_data = v.findViewById(R.id.disp_nodata);
			
			detail_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rows exist only after an adapter is set, and that happens in the same step
					// that assigns mLookbackAdapter, so it is non-null here.
					mLookbackAdapter.setSelectIndex(position);
					mLookbackAdapter.notifyDataSetChanged();
					
					EpgBean epgBean = (EpgBean) parent.getItemAtPosition(position);

					if (epgBean != null
							&& !TextUtils.isEmpty(epgBean.playStatus)) {
						// A status "3" row is only highlighted; no play request is made for it.
						if (!epgBean.playStatus.equals("3")) {
							DetailLiveActivity.requestPlayAddr(resourceId, epgBean.playStatus, DateUtil.formatLongDate(epgBean.startTime),DateUtil.formatLongDate(epgBean.endTime));

						}
					}
				}
			});
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before it is returned for re-adding.
		ViewGroup mViewGroup = (ViewGroup) v.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(v);
		}
		
		Bundle mBundle = getArguments();
		// The arguments must be present and carry "resourceId" and "type", or this line throws.
		resourceId = mBundle.getString("resourceId");

		// The int type is sent as the "days" string, for example 1 becomes "1". The request is
		// repeated on every view creation.
		requestLookBackList(resourceId, mBundle.getInt("type") + "");
		
		// Stays visible until case 5 receives a non-empty programme list and hides it.
		no_data.setVisibility(View.VISIBLE);

		return v;
	}

	/**
	 * 回看列表
	 */
	private void requestLookBackList(String resourceId, String type) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("channelId", resourceId);
		param.put("days", type);
		AsyncHttpUtil.getInstance().doHttpTask(mContext, 5,
				HttpContants.DOMAIN_GET_LIVE_CHANNELLIST_URL,  Constant.HTTPDATA_USEREAL,
				param, LiveChannelInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	
	/**
	 * 请求播放地址
	 */
	public void requestPlayAddr(String resourceId ,int type,String startTime,String endTime) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("playType", "3");
		param.put("resourceId",  resourceId);
		
		// Only type 1 adds the start and end time window; other types send only playType and
		// resourceId.
		if(type==1){
			param.put("startTime",  startTime);
			param.put("endTime", endTime);
		}
		
		// No case for task 82 exists in this class's switch, so its reply is handled only by
		// BaseFragment.
		AsyncHttpUtil.getInstance().doHttpTask(mContext, 82,
				HttpContants.DOMAIN_GET_PLAYURL_URL,  Constant.HTTPDATA_USEREAL,
				param, PlayUrlInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}
	
	
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		super.urlRequestComplete(taskId, result);
		// Falls back to the first row when no programme has status "2".
		int pos=0;
		switch (taskId) {
		
		case 5:
			
			LiveChannelInfo mLiveChannelInfo = (LiveChannelInfo) result;
			LiveChannelList mLiveLanmu = mLiveChannelInfo.result;
			
			if (mLiveLanmu != null && mLiveLanmu.list != null
					&& mLiveLanmu.list.size() > 0) {

				// Only the first group's programmes are shown.
				if (mLiveLanmu.list.get(0).list != null
						&& mLiveLanmu.list.get(0).list.size() > 0) {

					List<EpgBean> list = mLiveLanmu.list.get(0).list;
					
					no_data.setVisibility(View.GONE);
					
					//默认选中状态为"2"的节目
					for (int k = 0; k < list.size(); k++) {
						// Each item's playStatus must be non-null. For statuses "1","1","2","2",
						// the loop stops at k = 2, so pos is 2.
						if (list.get(k).playStatus.equals("2")) {
							pos = k;
							break;
						}
					}

					Log.d("audy", "==========x===="+pos);
					
					mLookbackAdapter  = new LookbackAdapter(mContext, list, R.layout.lookback_item);
					detail_lv.setAdapter(mLookbackAdapter);
					detail_lv.setSelection(pos);
				}
			}
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
