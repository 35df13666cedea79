/*
 * Creates a server-side order for the VIP plan chosen in OpenVipActivity and shows its
 * confirmation before payment. onCreate reads the price, code, goods and id extras and sends the
 * create-order request straight away. urlRequestComplete fills in the title, validity dates and
 * amount from the response, and replaces goods, price and order number with the server's values.
 * next0 hands those values to PriceActivity, so it goes ahead only after a response has set
 * orderNo.
 */
package com.fenvirio.ps.android.activity.me;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.google.gson.Gson;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.activity.PriceActivity;
import com.fenvirio.ps.android.bean.CreateOrderInfo;
import com.fenvirio.ps.android.bean.mall.CartBeanJson;
import com.fenvirio.ps.android.contants.HttpContants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderVipActivity extends BaseActivity {
	private TextView title,starttime,endtime,vip_price,vipt_price;
	private Context mContext;
	/**
	 * orderNo starts empty, so next0 refuses to continue until the create-order response supplies
	 * one. The other fields start null.
	 */
	private String mPrice,vipCode,mGoods,orderId,orderNo = "";
		
	@Override
	public void onResume() {
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_vip);
		MyApplication.getInstance().addActivity(this);
		vip_price=(TextView) findViewById(R.id.vip_price);
		vipt_price=(TextView) findViewById(R.id.vipt_price);
		title=(TextView) findViewById(R.id.title);
		starttime=(TextView) findViewById(R.id.starttime);
		endtime=(TextView) findViewById(R.id.endtime);
		mContext=this;
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		if(getIntent()!=null){
			mPrice=getIntent().getStringExtra("price");
			vipCode=getIntent().getStringExtra("vipCode");
			mGoods=getIntent().getStringExtra("goods");
			orderId=getIntent().getStringExtra("orderId");
			doHttpOrderVip();
		}
	}
	
	/**
	 * requesting vip order
	 */
	private void doHttpOrderVip(){
		List<CartBeanJson> list = new ArrayList<CartBeanJson>();
		// Builds a one-item cart with quantity 1 from the extras, passing an empty string as the
		// fourth field.
		CartBeanJson bean = new CartBeanJson(orderId, vipCode, mGoods, "", mPrice, 1);
		list.add(bean);
		Gson mGson = new Gson();
		String gson = mGson.toJson(list);
		// The JSON array is wrapped in literal double quotes, so [{...}] becomes "[{...}]". It is
		// then encoded with the one-argument URLEncoder.encode, which uses the platform's default
		// charset.
		String orderJson = "\"" + gson + "\"";
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "1");
		params.put("orderJson", URLEncoder.encode(orderJson));
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 40,
				HttpContants.DOMAIN_CREATEORDER, Constant.HTTPDATA_USEREAL, params,
				CreateOrderInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	} 
	
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		super.urlRequestComplete(taskId, result);
		switch (taskId) {
		case 40:
			CreateOrderInfo mCreateOrderInfo = (CreateOrderInfo) result;
			if (null != mCreateOrderInfo && mCreateOrderInfo.result != null) {
				// Title and goods change only when the response has order details. Dates, amount
				// and orderNo are applied whenever result is non-null.
				if(mCreateOrderInfo.result.orderDetails != null && mCreateOrderInfo.result.orderDetails.size() > 0){
					title.setText(mCreateOrderInfo.result.orderDetails.get(0).itemName);
					mGoods = mCreateOrderInfo.result.orderDetails.get(0).itemName;
				}
				starttime.setText("起始:"+mCreateOrderInfo.result.beginTime);
				endtime.setText("截止:"+mCreateOrderInfo.result.endTime);
				vip_price.setText(mCreateOrderInfo.result.orderAmount+" 元");
				vipt_price.setText(mCreateOrderInfo.result.orderAmount+" 元");
				orderNo = mCreateOrderInfo.result.orderNo;
				mPrice = mCreateOrderInfo.result.orderAmount;
			}
			break;
		}
	}
	
	/**
	 * An empty order number, price or goods shows a toast instead of opening PriceActivity.
	 */
	public void next0(View v) {
		if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(mPrice) || TextUtils.isEmpty(mGoods)) {
			CommonsUtil.showToast(mContext, "系统端参数有误", 3);
			return;
		}
		PriceActivity.StartActivity(mContext, orderNo, mPrice, mGoods, "1");
	}
}
