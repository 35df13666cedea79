/*
 * Shows a program's description, fetched from the server by its resource id. The id travels in the
 * fragment arguments, so it is still there after the system recreates the fragment through the
 * empty constructor. The view is built and the request sent only on the first onCreateView; the
 * answer comes back through urlRequestComplete, which fills the text.
 */
package com.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.DetailInfo;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.fragment.BaseFragment;

import java.util.HashMap;

/** 详情专属的介绍 */
@SuppressLint("ValidFragment")
public class DetailVodFragment3 extends BaseFragment {

	private View v;
	
	private String resourceId;

	public DetailVodFragment3(Context mContext, String resourceId) {
		if (mContext != null) {
			this.resourceId = resourceId;
		}
		Bundle b = new Bundle();
		b.putString("resourceId", resourceId);
		setArguments(b);
	}
	
	public DetailVodFragment3() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.detail_vod_detail, container, false);
			resourceId = getArguments().getString("resourceId");
			requestDetail(resourceId);
		}
		
		ViewGroup mViewGroup = (ViewGroup) v.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(v);
		}
		
		return v;
	}
	
	/**
	 * 节目详情
	 */
	private void requestDetail(String resourceId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("resourceId", resourceId);
		// Task id 9 is what urlRequestComplete checks to recognise this answer, so both must stay
		// equal.
		AsyncHttpUtil.getInstance().doHttpTask(getActivity(), 9,
				HttpContants.DOMAIN_GET_DETAILPG_URL, Constant.HTTPDATA_USEREAL,
				param, DetailInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		if (taskId == 9) {
			DetailInfo mDetailInfo = (DetailInfo) result;
			if (mDetailInfo != null && mDetailInfo.ret == 0 && mDetailInfo.result != null) {
				String mDec = mDetailInfo.result.summaryLong;
				// The long summary is preferred and the short one is the fallback; when both are
				// empty the text view keeps what the layout gave it, otherwise the text gets four
				// leading spaces.
				if (TextUtils.isEmpty(mDec)) {
					mDec = mDetailInfo.result.summaryShort;
				}
				if (!TextUtils.isEmpty(mDec)) {
					((TextView) v.findViewById(R.id.detail_dec)).setText("    " + mDec);
				}
			}
		}
		// Every answer, of any task id, is passed on to BaseFragment.
		super.urlRequestComplete(taskId, result);
	}
}
