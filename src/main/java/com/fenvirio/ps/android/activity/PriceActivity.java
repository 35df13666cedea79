/*
 * Shows the amount of an order handed in by intent, lets the user pick one of two payment
 * channels, and starts the payment. The picked channel index posNum (0 or 1) is saved under
 * "payMethod" and restored on the next launch. Submitting disables the button and sends a GET to
 * the pay endpoint with payType 1 or 2. That payType is also the task id, so urlRequestComplete
 * can either pass a PayReq to the WeChat API or run Alipay's PayTask on a worker thread. The
 * Alipay result returns through mHandler on the UI thread; on success it sends a notify request
 * (task 38), whose reply updates membership fields in MyApplication and posts an EventString.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.myinterface.MyDialogInterface;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.dialog.ExitDialog;
import com.fenvirio.ps.android.activity.me.OrderRecordActivity;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.bean.event.EventString;
import com.fenvirio.ps.android.bean.pay.PayInfo;
import com.fenvirio.ps.android.bean.pay.PayInfo2;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.utils.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.HashMap;

public class PriceActivity extends BaseActivity {
	
	/**
	 * What values for mHandler; SDK_ZFPAY_FLAG messages carry the raw result string returned by
	 * PayTask.pay.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_ZFPAY_FLAG = 1;
	
	/**
	 * Each constant is both the payType request parameter and the task id that urlRequestComplete
	 * and urlRequestException switch on.
	 */
	private final int ID_TENPAY      = 1;
	private final int ID_ALIPAY      = 2;
	
	private Context mContext;
	private ImageView wx_select;
	private ImageView zf_select;
	private View rel_wx;
	private View rel_zf;
	private View btn_sub;
	private TextView txt_total;
	private View view_back;
	private String mPrice = "";
	private String orderNo = "";
	private String mGoods;
	private String payInfo = "";
	private String type;
	/**
	 * 0 picks the first channel (ID_TENPAY); any other value sends the submit button down the
	 * ID_ALIPAY path. Only 0 and 1 get their icons set in onCreate.
	 */
	private int    posNum = 0;
	
	/**
	 * All four extras are read back in onCreate; mPrice is shown with a 元 suffix, so "9.9"
	 * displays as "9.9元".
	 */
	public static void StartActivity(Context context,String orderNo,String mPrice,String mGoods,String _type){
		Intent intent = new Intent(context, PriceActivity.class);
		Log.d("audy", orderNo+"---------------------"+mPrice+"---"+mGoods);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("mPrice", mPrice);
		intent.putExtra("mGoods", mGoods);
		intent.putExtra("type", _type);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		
		txt_total = (TextView)findViewById(R.id.txt_total);
		rel_wx = findViewById(R.id.rel_wx);
		rel_zf = findViewById(R.id.rel_zf);
		btn_sub = findViewById(R.id.btn_sub);
		wx_select = (ImageView)findViewById(R.id.wx_select);
		zf_select = (ImageView)findViewById(R.id.zf_select);
		view_back = findViewById(R.id.view_back);
		rel_wx.setOnClickListener(lister_btn);
		rel_zf.setOnClickListener(lister_btn);
		view_back.setOnClickListener(lister_btn);
		btn_sub.setOnClickListener(lister_btn);
		
		// If an extra is missing, the field becomes null. TextUtils.isEmpty(null) is true, so the
		// later pay request returns without sending anything.
		if(getIntent() != null){
			orderNo= getIntent().getStringExtra("orderNo");
			mPrice = getIntent().getStringExtra("mPrice");
			mGoods = getIntent().getStringExtra("mGoods");
			txt_total.setText(mPrice+"元");
			type = getIntent().getStringExtra("type");
		}

		// The cast assumes an int was stored under "payMethod". The default 0 means a first launch
		// preselects the first channel.
		posNum = (Integer) SharedPreferencesUtils.getParam(mContext, "payMethod", 0);
		if(posNum == 0){
			wx_select.setBackgroundResource(R.drawable.pay_select);
			zf_select.setBackgroundResource(R.drawable.pay_unselect);
		}else if(posNum == 1){
			wx_select.setBackgroundResource(R.drawable.pay_unselect);
			zf_select.setBackgroundResource(R.drawable.pay_select);
		}
	}
	
	/**
	 * One listener serves all four clickable views and dispatches on the view id.
	 */
	View.OnClickListener lister_btn = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.view_back:
				finish();
				break;
			case R.id.rel_wx:
				posNum = 0;
				btn_sub.setClickable(true);
				SharedPreferencesUtils.setParam(mContext, "payMethod", posNum);
				wx_select.setBackgroundResource(R.drawable.pay_select);
				zf_select.setBackgroundResource(R.drawable.pay_unselect);
				break;
			case R.id.rel_zf:
				posNum = 1;
				btn_sub.setClickable(true);
				SharedPreferencesUtils.setParam(mContext, "payMethod", posNum);
				wx_select.setBackgroundResource(R.drawable.pay_unselect);
				zf_select.setBackgroundResource(R.drawable.pay_select);
				break;
			case R.id.btn_sub:
				// Disabled at once to block a second submit. It is made clickable again by
				// mHandler, urlRequestException or onResume.
				btn_sub.setClickable(false);
				btn_sub.setBackgroundResource(R.drawable.login_unselect);
				if(posNum == 0){
					doRequestPay(ID_TENPAY, orderNo, mGoods, "gooddec", mPrice);
					// Kept in static MyApplication fields, which outlive this activity.
					MyApplication.orderId = orderNo;
					MyApplication.wxType = type;
				}else{
					Log.d("audy", orderNo+"============="+mGoods+"========"+mPrice);
					doRequestPay2(ID_ALIPAY, orderNo, mGoods, "gooddec", mPrice);
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns without a request if goods, orderId or price is empty. The text fields are
	 * URL-encoded and price is sent as given. The reply is parsed as PayInfo and reported under
	 * task id payType.
	 */
	private void doRequestPay(int payType,String orderId,String goods,String dec,String price){
		if(TextUtils.isEmpty(goods) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(price))
			return;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("payType", payType);
		params.put("orderId", URLEncoder.encode(orderId));
		params.put("goods",   URLEncoder.encode(goods));
		params.put("dec"  , URLEncoder.encode(dec));
		params.put("price",price);
		AsyncHttpUtil.getInstance().doHttpTask(mContext, payType, HttpContants.DOMAIN_GET_PAYZFB,
				Constant.HTTPDATA_USEREAL, params, PayInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack); 
	}
	
	/**
	 * Same request as doRequestPay; only the response class differs (PayInfo2), which gives the
	 * reply the shape the ID_ALIPAY branch reads.
	 */
	private void doRequestPay2(int payType,String orderId,String goods,String dec,String price){
		if(TextUtils.isEmpty(goods) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(price))
			return;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("payType", payType);
		params.put("orderId", URLEncoder.encode(orderId));
		params.put("goods", URLEncoder.encode(goods));
		params.put("dec", URLEncoder.encode(dec));
		params.put("price", price);
		Log.d("lzc", "=================xxx=========================");
		AsyncHttpUtil.getInstance().doHttpTask(mContext, payType, HttpContants.DOMAIN_GET_PAYZFB,
				Constant.HTTPDATA_USEREAL, params, PayInfo2.class, AsyncHttpUtil.TASK_DO_GET, mCallBack); 
	}
	
	/**
	 * The reply arrives under task id 38 and is parsed as UserInfo; case 38 in urlRequestComplete
	 * handles it.
	 */
	private void doRequestPayNotify(String userCode,String orderId,String type){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userCode", userCode);
		params.put("orderNo", orderId);
		params.put("type", type);
		AsyncHttpUtil.getInstance().doHttpTask(mContext, 38, HttpContants.DOMAIN_PAYNOTIFY,
                Constant.HTTPDATA_USEREAL, params, UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}
	
	/**
	 * Built during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views after the worker thread finishes PayTask.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_ZFPAY_FLAG: {
				// Re-enabled whatever the outcome, before the status is checked.
				btn_sub.setClickable(true);
				btn_sub.setBackgroundResource(R.drawable.login_select);
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// "usercode" is the key RegistActivity writes on successful registration; ""
					// is used if it was never stored.
					String userCode = (String) SharedPreferencesUtils.getParam(mContext, "usercode", "");
					doRequestPayNotify(userCode,orderNo,type);
					// The cart is cleared only on the success path.
					if(MyApplication.sCartList != null){
						MyApplication.sCartList.clear();
					}
					
					// On either outcome, DoThing calls removeActivity, and type 1 also opens
					// OrderRecordActivity.
					new ExitDialog(PriceActivity.this, "付款已完成，点击确认进入我的消费记录", "查看订单号", new MyDialogInterface() {
						
						@Override
						public void DoThing(int type) {
							MyApplication.getInstance().removeActivity();
							if (type == 1) 
								OrderRecordActivity.startActivity(mContext);
						}
					});
				} else {
					new ExitDialog(PriceActivity.this, "付款失败，点击确认进费记录", "查看订单号", new MyDialogInterface() {
						
						@Override
						public void DoThing(int type) {
							MyApplication.getInstance().removeActivity();
							if (type == 1) 
								OrderRecordActivity.startActivity(mContext);
						}
					});

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		// sColorV must be a colour string Color.parseColor accepts, or it throws
		// IllegalArgumentException.
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));  
		// Resets the button each time the screen becomes visible, for example after returning from
		// another app.
		btn_sub.setClickable(true);
		btn_sub.setBackgroundResource(R.drawable.login_select);
		super.onResume();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * A failure from sendReq is caught and shown as a toast. The button is disabled either way and
	 * comes back in onResume.
	 */
	private void doTenPay(PayReq reqx){
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		 
		try {
    		api.sendReq(reqx);
		} catch (Exception e) {
		    Log.e("PAY_GET", "异常："+e.getMessage());
		    Toast.makeText(this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		btn_sub.setClickable(false);
		btn_sub.setBackgroundResource(R.drawable.login_unselect);
	}
	
	
	
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		UserInfo loginInfo = null;
		Log.d("lzc", "===============yyy======================="+taskId);
		// Task 1 gives a PayInfo and task 2 a PayInfo2, both from the pay requests; task 38 gives
		// the notify reply. super is called for every id.
		switch (taskId) {
		case ID_TENPAY:
			PayInfo  mPayReq = (PayInfo) result;
			if(mPayReq != null && mPayReq.result != null && mPayReq.result.tenpay != null)
				doTenPay(mPayReq.result.tenpay);
			break;
		case ID_ALIPAY:
			Log.d("lzc", "==========================================");
			PayInfo2  mPayInfo = (PayInfo2) result;
			// Only ret == 0 with a non-null result starts payment. Otherwise the button stays
			// disabled until onResume.
			if(mPayInfo != null && mPayInfo.ret == 0 && mPayInfo.result != null){
				// Stored in a field so the Runnable below can read it.
				payInfo = mPayInfo.result.alipay.sign;
				// PayTask.pay blocks until the payment flow ends, so it runs on a new thread and
				// posts its result to mHandler with SDK_ZFPAY_FLAG.
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						Log.d("lzc", "===============2===========================");
						PayTask alipay = new PayTask(PriceActivity.this);
						String result = alipay.pay(payInfo);
						Message msg = new Message();
						msg.what = SDK_ZFPAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Log.d("lzc", "=================3=========================");
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
			break;
		case 38:
			loginInfo = (UserInfo) result;
			// Saves the new ticket to preferences, copies membership data into MyApplication, and
			// posts vipTime on the default EventBus for subscribers.
			if(loginInfo != null && loginInfo.ret == 0 && loginInfo.result != null){
				SharedPreferencesUtils.setParam(mContext, "ticket", loginInfo.result.ticket);
				MyApplication.isVip = loginInfo.result.type;
				MyApplication.isLogined = true;
				MyApplication.vipTime = loginInfo.result.effectiveDays;
				EventBus.getDefault().post(new EventString(MyApplication.vipTime));
				Log.d("slt", "===="+"ssssssss====="+MyApplication.vipTime);
				MyApplication.startTime = loginInfo.result.beginTime;
				MyApplication.endTime = loginInfo.result.endTime;
			}
			break;

		default:
			break;
		}
		
		super.urlRequestComplete(taskId, result);
	}
	
	@Override
	public void urlRequestException(int taskId, int errorCode, String errorName) {
		// Only the two pay tasks restore the button; other failures, including task 38, just go to
		// super.
		switch (taskId) {
		case ID_TENPAY:
			btn_sub.setClickable(true);
			btn_sub.setBackgroundResource(R.drawable.login_select);
			break;
		case ID_ALIPAY:
			btn_sub.setClickable(true);
			btn_sub.setBackgroundResource(R.drawable.login_select);
			break;

		default:
			break;
		}
		super.urlRequestException(taskId, errorCode, errorName);
	}
}
