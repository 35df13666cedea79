/*
 * Shows the order details handed over by OrderRecordActivity together with their pay time.
 * startActivity packs the list as a Serializable extra under "mdata" and the time under "payTime",
 * and initView reads both back with the same keys before building the adapter.
 */
package com.fenvirio.ps.android.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.adapter.mall.RecordOrderDetailAdapter;
import com.fenvirio.ps.android.bean.mall.OrderDetailData;

import java.io.Serializable;
import java.util.List;

public class OrderRecordDetailActivity extends Activity {
	private Context mContext;
	private List<OrderDetailData> mList;
	private ListView mListView;
	private String mPayTime;
	public static void startActivity(Context mContext,List<OrderDetailData> orderDetails,String payTime) {
		Intent mIntent = new Intent(mContext, OrderRecordDetailActivity.class);
		// The cast throws ClassCastException if the list implementation is not Serializable, and
		// the elements must also serialize for the extra to be written.
		mIntent.putExtra("mdata", (Serializable)orderDetails);
		mIntent.putExtra("payTime", payTime);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_detailrecord);
		mContext=this;
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initView();
	}
	
	private void initView() {
		mListView=(ListView) findViewById(R.id.lv_detail_record);
		if(getIntent()!=null){
			// Unchecked cast back to the list type stored by startActivity. A missing extra gives
			// null, which is passed to the adapter as is.
			mList=(List<OrderDetailData>) getIntent().getSerializableExtra("mdata");
			mPayTime = getIntent().getStringExtra("payTime");
			mListView.setAdapter(new RecordOrderDetailAdapter(mContext,mList,mPayTime));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
