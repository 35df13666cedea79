/*
 * Shows the mall product list and links to the user's orders. onCreateView caches the inflated
 * view, asks for the list when none has been loaded yet, and wires the click handlers.
 * urlRequestComplete installs the adapter and keeps the list that item clicks read from, and a tap
 * opens the detail screen for that product.
 */
package com.fenvirio.ps.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.mall.MallData;
import com.fenvirio.ps.android.activity.mall.MallDetailActivity;
import com.fenvirio.ps.android.activity.mall.MyOrderActivity;
import com.fenvirio.ps.android.adapter.mall.ListAdapter;
import com.fenvirio.ps.android.bean.mall.MallListInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.HashMap;
import java.util.List;

public class ShopFragment extends BaseFragment {

	private View v;
	private View myOrder;

	@Override
	public void onResume() {

		v.findViewById(R.id.title).setBackgroundColor(
				Color.parseColor(MyApplication.sColorV));
		super.onResume();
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
			// Inflated only once; later calls reuse the same view and its list.
			v = inflater.inflate(R.layout.layout_appstore, container, false);
			mListView = (ListView) v.findViewById(R.id.LV);
			myOrder = v.findViewById(R.id.myorder);
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		// Requested on every view creation until a non-empty list arrives, because isFetched is
		// set only in that case.
		doHttpMallList();
		// Runs on every view creation; setting the listeners again replaces the earlier ones
		// rather than adding to them.
		initListen();
		return v;
	}

	private boolean isFetched = false;
	private ListView mListView;
	private List<MallData> list;

	private void doHttpMallList() {
		if (!isFetched) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			AsyncHttpUtil.getInstance().doHttpTask(mContext,
					41, HttpContants.DOMAIN_MAILLIST,
					Constant.HTTPDATA_USEREAL, params, MallListInfo.class,
					AsyncHttpUtil.TASK_DO_GET, mCallBack);
		}

	}

	private void initListen() {
		myOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderActivity.startActivity(mContext);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// list is assigned in the same step that installs the adapter, so a clickable row
				// always has a matching entry.
				MallData bean = list.get(position);
				// Entries without an id are ignored. The bean goes in as an intent extra under
				// "data", so MallData must be Parcelable or Serializable.
				if (bean != null && !TextUtils.isEmpty(bean.id)) {
					Intent intent = new Intent(mContext,MallDetailActivity.class);
					intent.putExtra("data", bean);
					startActivity(intent);
				}
			}
		});
	}

	private Context mContext;

	public ShopFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public ShopFragment(Context context) {
		if (context != null) {
			mContext = context;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {

		super.urlRequestComplete(taskId, result);

		switch (taskId) {
		// Task id 41 matches the request in doHttpMallList. A null or empty result keeps the
		// current adapter and leaves isFetched false, so a later view creation retries.
		case 41:
			MallListInfo info = (MallListInfo) result;
			if (info != null && info.result != null) {
				if (info.result.list != null && info.result.list.size() > 0) {
					isFetched = true;

					list = info.result.list;
					ListAdapter adapter = new ListAdapter(mContext, list);
					mListView.setAdapter(adapter);
				}
			}
			break;

		default:
			break;
		}
	}
}
