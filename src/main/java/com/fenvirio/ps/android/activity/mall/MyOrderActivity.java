/*
 * Lists the user's orders. onCreate requests the order list with status "2" as task 43. The
 * callback turns each returned record into one row, its first order-detail entry, copies the
 * record's amount and status onto that entry, and shows the rows through ListMyAdapter. onResume
 * repaints the header bar from MyApplication.sColorV each time the screen comes back.
 */
package com.fenvirio.ps.android.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.adapter.mall.ListMyAdapter;
import com.fenvirio.ps.android.bean.mall.OrderDetailData;
import com.fenvirio.ps.android.bean.mall.RecordData;
import com.fenvirio.ps.android.bean.mall.RecordInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

	private Context  context;
	/**
	 * Holds one OrderDetailData per record that has details; it is cleared before each non-empty
	 * response is added, so repeated responses do not pile up.
	 */
	private List<OrderDetailData> mList = new ArrayList<OrderDetailData>();
	private ListView mListView;
	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, MyOrderActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myorder);
		context = this;
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		doHttpRecordOrder("2");
	}


	@Override
	public void onResume() {
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	/**
	 * Only the status filter varies between calls; type is always sent as "2".
	 */
	public void doHttpRecordOrder(String status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("status", status);
		params.put("type", "2");
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(),
				43, HttpContants.DOMAIN_ORDERLIST, Constant.HTTPDATA_USEREAL, params, RecordInfo.class,
				AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		switch (taskId) {
			case 43:
				RecordInfo mRecordInfo = (RecordInfo) result;
				if (mRecordInfo != null && mRecordInfo.result != null
						&& mRecordInfo.result.list != null && mRecordInfo.result.list.size() > 0) {
					List<RecordData> tmp = mRecordInfo.result.list;
					// Clearing happens only after the response is known to hold at least one
					// record, so an empty response leaves the old rows in place.
					mList.clear();
					if (tmp != null && tmp.size() > 0) {
						for (RecordData record : tmp) {
							// Records without details are skipped, and only the first detail
							// stands for the record. For example, a record with three details and
							// amount 50 gives one row whose orderAmount is 50.
							if (record.orderDetails != null && record.orderDetails.size() > 0) {
								OrderDetailData mOrderDetail = record.orderDetails.get(0);
								mOrderDetail.orderAmount = record.orderAmount;
								mOrderDetail.status = record.status;
								mList.add(mOrderDetail);
							}
						}
						// A new adapter is set only when at least one row was built.
						if (mList != null && mList.size() > 0) {
							mListView.setAdapter(new ListMyAdapter(mContext, mList));
						}
					}
				}
				break;
		}
		// Unlike the other mall screens, the base class handling runs after this switch rather
		// than before it.
		super.urlRequestComplete(taskId, result);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.LV);
	}
}
