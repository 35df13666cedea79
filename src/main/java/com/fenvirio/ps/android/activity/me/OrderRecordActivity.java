/*
 * Lists the user's orders requested with status "2" and opens a detail screen for the tapped one.
 * onCreate binds the list view and sends the request. urlRequestComplete fills two parallel lists:
 * one holds each kept record's first order detail for the adapter, the other holds the record
 * itself, so a row position indexes both. The item click looks up the record at that position and
 * passes its details and pay time to OrderRecordDetailActivity.
 */
package com.fenvirio.ps.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.adapter.mall.RecordOrderAdapter;
import com.fenvirio.ps.android.bean.mall.OrderDetailData;
import com.fenvirio.ps.android.bean.mall.RecordData;
import com.fenvirio.ps.android.bean.mall.RecordInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderRecordActivity extends BaseActivity {

	private Context mContext;
	private ListView mListView;

	/**
	 * mList and mRecords are filled together, in the same order and to the same length. The
	 * adapter shows mList, while clicks read mRecords at the same position.
	 */
	private List<OrderDetailData> mList = new ArrayList<OrderDetailData>();
	private List<RecordData> mRecords = new ArrayList<RecordData>();

	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, OrderRecordActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_record);

		mContext = this;

		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_buy_recordv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is valid for mRecords because each adapter row came from the
				// matching index in mList.
				RecordData record = mRecords.get(position);
				OrderRecordDetailActivity.startActivity(mContext, record.orderDetails, record.payTime);
			}
		});
	}

	/**
	 * requesting record order
	 */
	public void doHttpRecordOrder(String status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("status", status);
		// Task id 43 is the key urlRequestComplete matches to treat this response as a RecordInfo.
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(),
				43, HttpContants.DOMAIN_ORDERLIST, Constant.HTTPDATA_USEREAL, params,
				RecordInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		switch (taskId) {
		case 43:
			RecordInfo mRecordInfo = (RecordInfo) result;
			// A null or empty result skips this block, so the previous lists and adapter stay as
			// they were.
			if (null != mRecordInfo && mRecordInfo.result != null
					&& mRecordInfo.result.list != null && mRecordInfo.result.list.size() > 0) {
				List<RecordData> tmp = mRecordInfo.result.list;
				mList.clear();
				mRecords.clear();
				if (tmp != null && tmp.size() > 0) {
					for (RecordData tData : tmp) {
						// Records with no order details are left out of both lists. For example,
						// three records with an empty middle one give 2 rows, which map to records
						// 0 and 2.
						if (tData.orderDetails != null
								&& tData.orderDetails.size() > 0) {
							mList.add(tData.orderDetails.get(0));
							mRecords.add(tData);
						}
					}
					if (mList != null && mList.size() > 0) {
						mListView.setAdapter(new RecordOrderAdapter(mContext,
								mList));
					}
				}
			}
			break;
		}
		super.urlRequestComplete(taskId, result);
	}
}
