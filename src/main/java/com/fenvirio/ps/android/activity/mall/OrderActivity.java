/*
 * Builds the order form for one product passed in the intent under "data". onCreate shows the
 * product's title, summary, price, quantity and image, and the plus and minus buttons change the
 * quantity and recompute the totals. The confirm button requires login, checks the consignee,
 * address and phone, then doHttpOrderVip sends the product as a JSON array with URL-encoded form
 * fields as task 40. urlRequestComplete joins the returned item names and opens PriceActivity with
 * the order number and amount. The product's count field is shared state, written by the buttons
 * and read by onResume and the request.
 */
package com.fenvirio.ps.android.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.google.gson.Gson;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.PriceActivity;
import com.fenvirio.ps.android.bean.CreateOrderInfo;
import com.fenvirio.ps.android.bean.OrderDetailsData;
import com.fenvirio.ps.android.bean.mall.CartBeanJson;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.utils.AndroidUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderActivity extends BaseActivity {

	/**
	 * The product received from the intent; its count is changed in place, so the totals and the
	 * order always use the current quantity.
	 */
	private MallData data;
	private TextView title;
	private ImageView IV;
	private TextView sumbLog;
	private EditText  inputname;//收货人
	private EditText  inputphone;//联系方式
	private EditText  inputyb;//邮政编码
	private EditText  inputareaName;
	private EditText  inputaddr;//收货地址
	private EditText  input_count;//订单数量
	private EditText  inputmethod;//配送方式
	private EditText  inputmsg;//备注信息
	private ImageView plus,minus;//加减按钮
	/**
	 * Mirrors data.count; onCreate overwrites the initial 1 with the count carried in the intent.
	 */
	private int goodsCount = 1;
	private int goodsPrice = 0;
	private TextView price,shopcount;
	private TextView tv_prices,tv_total;
	private Button btn;
	/**
	 * Joined item names built from the create-order response and passed on to the payment screen.
	 */
	private String mGoods;
	public static void startActivity(Context mContext, MallData bean) {
		Intent intent = new Intent(mContext, OrderActivity.class);
		intent.putExtra("data", bean);
		mContext.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		
		MyApplication.getInstance().addActivity(this);
		btn = (Button) findViewById(R.id.btn_sumb);
		title = (TextView) findViewById(R.id.titile);
		IV = (ImageView) findViewById(R.id.IV);
		sumbLog = (TextView) findViewById(R.id.content);
		
		inputname = (EditText) findViewById(R.id.inputname);
		inputphone = (EditText) findViewById(R.id.inputphone);
		inputyb = (EditText) findViewById(R.id.inputyb);
		inputareaName = (EditText) findViewById(R.id.inputareaName);
		inputaddr = (EditText) findViewById(R.id.inputaddr);
		input_count = (EditText) findViewById(R.id.input_count);
		// Disabled so the quantity can change only through the plus and minus buttons.
		input_count.setEnabled(false);
		inputmethod = (EditText) findViewById(R.id.inputmethod);
		inputmsg = (EditText) findViewById(R.id.inputmsg);
		minus = (ImageView) findViewById(R.id.minus);
		plus = (ImageView) findViewById(R.id.plus);
		price = (TextView) findViewById(R.id.price);
		shopcount = (TextView) findViewById(R.id.shopcount);
		tv_prices = (TextView) findViewById(R.id.tv_prices);
		tv_total = (TextView) findViewById(R.id.tv_total);

		if (getIntent() != null) {
			// The product is read before any field uses it; the price text is prefixed with the
			// currency sign.
			data = (MallData) getIntent().getSerializableExtra("data");
			price.setText("￥"+data.price);
			input_count.setText(""+data.count);
			goodsCount = data.count;
			title.setText(""+data.title);
			sumbLog.setText(""+data.summaryShort);
			minus.setOnClickListener(btnListener);
			plus.setOnClickListener(btnListener);
			// Loads the first entry returned by AndroidUtil.urlString for the product's listImage
			// into IV.
			CommonsUtil.loadImage(AndroidUtil.urlString(data.listImage)[0], IV,3);
		}

		/*****************   点击确定
		 * 
		 */
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copied into fields that doHttpOrderVip later reads again.
				txt_inputname = inputname.getText().toString();
				txt_inputphone = inputphone.getText().toString();
				txt_inputaddr = inputaddr.getText().toString();
				txt_inputareaName = inputareaName.getText().toString();
				// When the user is not logged in, validation is skipped and the login screen opens
				// instead.
				if (MyApplication.isLogined) {
					if(TextUtils.isEmpty(txt_inputname)){
						CommonsUtil.showToast(mContext, "收货人不能为空", 3);
					}else if(TextUtils.isEmpty(txt_inputaddr) || inputaddr.length() < 8){
						CommonsUtil.showToast(mContext, "收货地址不能小于8位", 3);
					}else if(txt_inputphone == null || !(txt_inputphone.length() == 7 || txt_inputphone.length() == 8 || txt_inputphone.length() == 11 || txt_inputphone.length() == 12)){
						CommonsUtil.showToast(mContext, "联系方式位数有误", 3);
					}else{
						doHttpOrderVip();		
					}
				}else{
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
	}
	@Override
	protected void onResume() {
		// The header color is set before super.onResume. The totals are recomputed from price
		// times count so they match the quantity on return; for example, price "12.5" and count 3
		// shows 37.5.
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
		if (data != null) {
			// data.price must parse as a decimal number here, because Double.valueOf throws on
			// other text.
			double myCount = Double.valueOf(data.price) * data.count;
			tv_total.setText("共:  "+data.count+"件商品");
			tv_prices.setText("合计:  "+myCount+"元");
		}
	}
	/**********************************************************************************************************************************************************
	 * 增加、减少按钮的点击事件
	 ********************************************************************************************************************************************************/
	private android.view.View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.minus://减法按钮
					// The quantity never goes below 1; at 1, or with no product, the click changes
					// nothing.
					if (goodsCount == 1 || data == null) return;
					goodsCount--;
					data.count = goodsCount;
					input_count.setText(goodsCount + "");
					// An integer parse of a price such as "12.5" throws and is ignored, so
					// goodsPrice keeps its previous value.
					try {
						goodsPrice = Integer.parseInt(data.price);
					} catch (Exception e) {}
					// The total uses the decimal price; for example, price "20" with a count of 2
					// shows 40.0.
					double myCount = Double.valueOf(data.price) * data.count;
					tv_total.setText("共:  "+goodsCount+"件商品");
					tv_prices.setText("合计:  "+myCount+"元");
					shopcount.setText(goodsCount + "");
					break;
				// Plus has no upper limit on the quantity.
				case R.id.plus: //加法按钮 
					if (data != null) {
						goodsCount++;
						data.count = goodsCount;
						input_count.setText(goodsCount + "");
						try {
							goodsPrice = Integer.parseInt(data.price);
						} catch (Exception e) {}
						double myCount2 = Double.valueOf(data.price) * data.count;
						tv_total.setText("共:  "+goodsCount+"件商品");
						tv_prices.setText("合计:  "+myCount2+"元");
						shopcount.setText(goodsCount + "");
					}
					break;
	
				default:
					break;
			}
		}
	};
    /*****************     用户信息
     * 
     */
	private String txt_inputname;
	private String txt_inputphone;
	private String txt_inputyb;
	private String txt_inputareaName;
	private String txt_inputaddr;
	private String txt_input_count;
	private String txt_inputmethod;
	private String txt_inputmsg;

    /**
     * Sends a single cart line for the current product and quantity, with an empty second field,
     * followed by the form fields.
     */
    private void doHttpOrderVip() {
		Gson gson = new Gson();
		List<CartBeanJson> list = new ArrayList<CartBeanJson>();
		list.add( new CartBeanJson(data.id, "", data.title, data.color, data.price,data.count));
		String jsonString = gson.toJson(list).toString();
		// The JSON is wrapped in literal double quotes before encoding, so [{...}] is sent as
		// "[{...}]".
		String orderJson = "\"" + jsonString + "\"";
		txt_inputname = inputname.getText().toString();
		txt_inputphone = inputphone.getText().toString();
		txt_inputyb = inputyb.getText().toString();
		txt_inputareaName = inputareaName.getText().toString();
		txt_inputaddr = inputaddr.getText().toString();
		txt_input_count = input_count.getText().toString();
		txt_inputmethod = inputmethod.getText().toString();
		txt_inputmsg = inputmsg.getText().toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type","2");
		// Each value uses the one-argument URLEncoder.encode, which encodes with the platform
		// default charset.
		params.put("orderJson", URLEncoder.encode(orderJson));
		params.put("consignee", URLEncoder.encode(txt_inputname));
		params.put("phone", URLEncoder.encode(txt_inputphone));
		params.put("postcode", URLEncoder.encode(txt_inputyb));
		params.put("areaName", URLEncoder.encode(txt_inputareaName));
		params.put("address", URLEncoder.encode(txt_inputaddr));
		params.put("express", URLEncoder.encode(txt_inputmethod));
		params.put("comments", URLEncoder.encode(txt_inputmsg));
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(),40, HttpContants.DOMAIN_CREATEORDER, Constant.HTTPDATA_USEREAL, params, CreateOrderInfo.class, AsyncHttpUtil.TASK_DO_GET, this.mCallBack);

    }
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		super.urlRequestComplete(taskId, result);
		switch (taskId) {
		case 40:
			CreateOrderInfo info = (CreateOrderInfo) result;
			if (info != null && info.result != null) {
				if (info.result.orderDetails != null && info.result.orderDetails.size() > 0) {
					List<OrderDetailsData> bean = info.result.orderDetails;
					mGoods = "";
					for (OrderDetailsData item : bean) {
						// The reference comparison works because mGoods was just set to the same
						// "" literal, so only the first name is taken without a separator.
						if (mGoods == "") {
							mGoods = item.itemName;
						} else {
							mGoods = mGoods + "|" + item.itemName;
						}
					}
					// The text is cut to 10 characters; for example, "Tea|Coffee|Cake" becomes
					// "Tea|Coffee".
					if (mGoods != null && mGoods.length() > 10) {
						mGoods = mGoods.substring(0, 10);
					}
					PriceActivity.StartActivity(mContext, info.result.orderNo, info.result.orderAmount, mGoods, "2");
				} else {
					CommonsUtil.showToast(mContext, "创建订单失败", 3);
				}
			}
			break;
		}

	}
}
