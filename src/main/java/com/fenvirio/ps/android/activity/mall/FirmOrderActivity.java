/*
 * Order confirmation screen over the shared cart list MyApplication.sCartList. It lists the cart,
 * recomputes the item count and total on every resume, and lets the user clear the cart or submit
 * it. Submitting needs login and opens the login screen otherwise. A submit serializes the cart to
 * JSON and sends it with the consignee, address and phone as GET task 40. A response with order
 * details builds a short goods name and opens PriceActivity with the order number, amount, name
 * and type "2".
 */
package com.fenvirio.ps.android.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.google.gson.Gson;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.PriceActivity;
import com.fenvirio.ps.android.adapter.mall.CartAdapter;
import com.fenvirio.ps.android.bean.CreateOrderInfo;
import com.fenvirio.ps.android.bean.OrderDetailsData;
import com.fenvirio.ps.android.bean.mall.CartBeanJson;
import com.fenvirio.ps.android.contants.HttpContants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 确认订单*/
public class FirmOrderActivity extends BaseActivity {
	private ListView mListView;
	private CartAdapter adapter;
	private TextView tv_total, tv_prices;
	private EditText inputname,inputphone,inputaddr;
	private String txt_inputname,txt_inputphone,txt_inputaddr;
	private String mGoods;//商品名字  商品名字1|商品名字2|商品名字3
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, FirmOrderActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_cart);

		mListView = (ListView) findViewById(R.id.lv_indent);
		inputname = (EditText) findViewById(R.id.inputname);
		inputphone = (EditText) findViewById(R.id.inputphone);
		inputaddr = (EditText) findViewById(R.id.inputaddr);
		
		tv_prices = (TextView) findViewById(R.id.tv_prices);
		tv_total = (TextView) findViewById(R.id.tv_total);
		// The adapter wraps the shared list itself. Clearing that list and then calling
		// notifyDataSetChanged empties the visible rows.
		adapter = new CartAdapter(mContext, MyApplication.sCartList);
		mListView.setAdapter(adapter);
		
		findViewById(R.id.btn_sumb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.isLogined) {
					doHttpOrderVip();
				} else {
					LoginActivity.startActivity(mContext, "登录");
				}
			}
		});

		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.headbar_edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.sCartList != null && adapter != null) {
					tv_prices.setText("");
					tv_total.setText("");
					// This clears the application-wide cart, so other screens that read sCartList
					// see it empty too.
					MyApplication.sCartList.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: entries priced "12.5" with count 2 and "3" with count 1 sum to 28.0, which
		// shows as "合计:  28.0元". Empty prices are skipped, and a non-numeric price throws
		// NumberFormatException. The count label uses the number of entries, not the summed
		// quantities. An empty cart leaves both labels unchanged.
		List<MallData> list = MyApplication.sCartList;
		if (list != null && list.size() > 0) {
			double myCount = 0;
			for (MallData bean : list) {
				String totalP = bean.price;
				if (!TextUtils.isEmpty(totalP)) {
					myCount =myCount+ (Double.valueOf(totalP) * bean.count);
				}
			}
			if (MyApplication.sCartList != null) {
				tv_total.setText("共:  " + list.size() + "单商品");
				tv_prices.setText("合计:  " + myCount + "元");
			}
		}
	}
	/**注册用户在购物车点击商品时，生成订单，订单类型为type=2*/
	private void doHttpOrderVip() {
		Gson gson=new Gson();
		List<CartBeanJson> list=new ArrayList<CartBeanJson>();
		if (MyApplication.sCartList != null) {
			for (MallData fi: MyApplication.sCartList) {
				list.add(new CartBeanJson(fi.id,"",fi.title,fi.color,fi.price,fi.count));
			}
		}
		// The JSON array is wrapped in literal double quotes, so [..] is sent as "[..]" before URL
		// encoding.
		String jsonString="\""+gson.toJson(list)+"\"";
		txt_inputname = inputname.getText().toString();
		txt_inputphone = inputphone.getText().toString();
		txt_inputaddr = inputaddr.getText().toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "2");
		// The single-argument URLEncoder.encode uses the platform default charset.
		params.put("orderJson", URLEncoder.encode(jsonString));
		params.put("consignee", URLEncoder.encode(txt_inputname));
		params.put("address", URLEncoder.encode(txt_inputaddr));
		params.put("phone", URLEncoder.encode(txt_inputphone));
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 40,
				HttpContants.DOMAIN_CREATEORDER, Constant.HTTPDATA_USEREAL, params,
				CreateOrderInfo.class, AsyncHttpUtil.TASK_DO_GET,
				mCallBack);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		// The base handler runs first for every task, before the task-specific handling below.
		super.urlRequestComplete(taskId, result);
		switch (taskId) {
		case 40:
			CreateOrderInfo info = (CreateOrderInfo) result;
			if (info != null && info.result != null  && info.result.orderDetails != null && info.result.orderDetails.size() > 0 ) {
				List<OrderDetailsData> bean=info.result.orderDetails;
				mGoods="";
				for ( OrderDetailsData item : bean) {
					// The == test matches only because mGoods was just set to the same "" literal.
					// The first name is therefore taken as is, and each later name is appended
					// after a "|". For example, A, B and C give "A|B|C".
					if (mGoods == "") {
						mGoods =item.itemName;
					}else {
						mGoods =mGoods+ "|"+item.itemName;
					}
				}
				// The name is cut to its first 10 characters. For example, "Shirt|Shoes" (11
				// characters) becomes "Shirt|Shoe".
				if (mGoods != null && mGoods.length() > 10) {
					mGoods=mGoods.substring(0,10);
				}
				PriceActivity.StartActivity(mContext, info.result.orderNo, info.result.orderAmount, mGoods,"2");
			}
			break;

		default:
			break;
		}
	}
}
