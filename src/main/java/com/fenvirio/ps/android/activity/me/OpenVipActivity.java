/*
 * Shows up to four VIP membership plans fetched from the server and forwards the chosen plan to
 * OrderVipActivity. onCreate binds the views, sends the plan-list request and attaches the row
 * click listeners. urlRequestComplete fills each row's price and description from the plan title
 * and preloads the first plan's order data. onClick keeps the four per-plan flags mutually
 * exclusive and copies the tapped plan's shown price and description, plus its id and code, into
 * the shared order fields. next() checks those fields and sends them on once the user is logged in
 * and has ticked the agreement box.
 */
package com.fenvirio.ps.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.bean.ListVipData;
import com.fenvirio.ps.android.bean.ListVipInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.HashMap;
import java.util.List;

public class OpenVipActivity extends BaseActivity implements View.OnClickListener {
	
	private CheckBox mCheckBox;
	/**
	 * The four plan rows in month, quarter, half, year order. relS, priceS and decS hold the
	 * matching views in that same order, so index k refers to the same plan in every array and in
	 * the fetched list.
	 */
	private RelativeLayout VIP_Momth, VIP_Quarter, VIP_Half, VIP_Year;
	
	private RelativeLayout[] relS;
	private TextView tv_month_price,tv_quarter_price,tv_half_price,tv_year_price;
	
	private TextView[] priceS;
	private TextView tv_month_dec,tv_quarter_dec,tv_half_dec,tv_year_dec;
	
	private TextView[] decS;
	//selection state per option: 1 selected, 0 not selected
	private int VIP_Momth_isOK = -1, VIP_Quarter_isOK = 0, VIP_Half_isOK = 0,
	VIP_Year_isOK = 0;
	/**
	 * Order fields read by next(). They are preloaded from plan 0 when the list arrives and
	 * replaced each time an unselected row is tapped.
	 */
	private String mPrice,vipCode,mGoods,orderId;
	
	private List<ListVipData> list;
	
	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, OpenVipActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	public void onResume() {
		// The header color comes from the app-wide MyApplication.sColorV string, which
		// Color.parseColor must be able to parse, such as "#RRGGBB", or it throws.
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openvip);
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// initView must run before initListen, because initListen calls setOnClickListener on the
		// row fields that initView looks up.
		initView();
		doHttpListVip();
		initListen();
		MyApplication.getInstance().addActivity(this);
	}
	
	/**
	 * requesting  vip list
	 */
	private void doHttpListVip(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("labelType", 	"vip");
		// Task id 39 is the key that urlRequestComplete switches on to treat this response as a
		// ListVipInfo.
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(),
					39, HttpContants.DOMAIN_LISTVIP, Constant.HTTPDATA_USEREAL, params,
					ListVipInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack); 
	}
	
	private void initView(){
		mCheckBox = (CheckBox) findViewById(R.id.cb_read);
		VIP_Momth = (RelativeLayout)findViewById(R.id.rl_vip_month);
		VIP_Quarter = (RelativeLayout)findViewById(R.id.rl_vip_quarter);
		VIP_Half = (RelativeLayout)findViewById(R.id.rl_vip_half);
		VIP_Year = (RelativeLayout)findViewById(R.id.rl_vip_year);
		relS = new RelativeLayout[]{VIP_Momth,VIP_Quarter,VIP_Half,VIP_Year};
		
		tv_month_price = (TextView) findViewById(R.id.tv_month_price);
		tv_quarter_price = (TextView) findViewById(R.id.tv_quarter_price);
		tv_half_price = (TextView) findViewById(R.id.tv_half_price);
		tv_year_price = (TextView) findViewById(R.id.tv_year_price);
		priceS = new TextView[]{tv_month_price,tv_quarter_price,tv_half_price,tv_year_price};
		
		tv_month_dec = (TextView) findViewById(R.id.tv_month_dec);
		tv_quarter_dec = (TextView) findViewById(R.id.tv_quarter_dec);
		tv_half_dec = (TextView) findViewById(R.id.tv_half_dec);
		tv_year_dec = (TextView) findViewById(R.id.tv_year_dec);
		decS = new TextView[]{tv_month_dec,tv_quarter_dec,tv_half_dec,tv_year_dec};
	}
	
	/**
	 * Splits a plan title into price and description at ';', so "30;One month" gives ["30", "One
	 * month"]. A null title, a title with no ';', or one starting with ';' (indexOf returns 0)
	 * yields two empty strings, and those rows show blank text.
	 */
	private String[] cutString(String mS){
		String mStr[] = null;
		if(mS != null && mS.indexOf(";") > 0){
			mStr = mS.split(";");
		}else{
			mStr = new String[]{"", ""};
		}
		return mStr;
	}
	
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		super.urlRequestComplete(taskId, result);
		switch (taskId) {
		case 39:
			ListVipInfo mListVipInfo = (ListVipInfo) result;
			if (null != mListVipInfo && mListVipInfo.result != null
					&& mListVipInfo.result.list != null && mListVipInfo
					.result.list.size() > 0) {
				// The pay button gets its active background only once at least one plan has
				// loaded.
				findViewById(R.id.btn_pay).setBackgroundResource(R.drawable.login_select);
				list = mListVipInfo.result.list;
				// Limits the count to the four slots the view arrays hold. Six plans fill 4 rows;
				// two plans fill 2 rows and leave the other rows at their layout visibility.
				int count = 4;
				if(list.size() > 4){
					count = 4;
				}else{
					count = list.size();
				}
				
				for(int k = 0; k < count; k++){
					priceS[k].setText(cutString(list.get(k).title)[0]);
					decS[k].setText(cutString(list.get(k).title)[1]);
					relS[k].setVisibility(View.VISIBLE);
					
					// Plan 0 is preloaded as the order, so next() has data before any row is
					// tapped.
					if(k == 0){
						//下单所需的数据
						mPrice = cutString(list.get(0).title)[0];
						vipCode = list.get(0).code;
						mGoods = cutString(list.get(0).title)[1];
						orderId = list.get(0).id;
					}
				}
				
			}
			break;
		}
	}
	
	private void initListen(){
		VIP_Momth.setOnClickListener(this);
		VIP_Quarter.setOnClickListener(this);
		VIP_Half.setOnClickListener(this);
		VIP_Year.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each case follows one pattern. If its flag is 0, it highlights that row, clears the
		// other three rows and flags, and copies the row's displayed price and description. It
		// also copies the id and code of the list entry at that index, guarded by the list size,
		// so a short list keeps the previous id and code. If its flag is 1, only the highlight and
		// flag are cleared, and the order fields keep the last chosen plan.
		switch (v.getId()) {
		case R.id.rl_vip_month:
			if(VIP_Momth_isOK ==0){
				VIP_Momth.setBackgroundResource(R.drawable.sel_bg);
				VIP_Quarter.setBackgroundResource(R.color.transparent);
				VIP_Half.setBackgroundResource(R.color.transparent);
				VIP_Year.setBackgroundResource(R.color.transparent);
				VIP_Quarter_isOK = 0;
				VIP_Half_isOK = 0;
				VIP_Year_isOK = 0;
				VIP_Momth_isOK = 1;
				// Price and goods are read back from the text views, so they hold whatever
				// cutString put into this row.
				mPrice = priceS[0].getText().toString();
				Log.d("audy","price=====1========"+mPrice);
				mGoods = decS[0].getText().toString();
				if(list != null && list.size() > 0){
					orderId = list.get(0).id;
					vipCode = list.get(0).code;
				}
			}else if(VIP_Momth_isOK ==1){
				VIP_Momth.setBackgroundResource(R.color.transparent);
				VIP_Momth_isOK = 0;
			}
			break;
		case R.id.rl_vip_quarter:
			if(VIP_Quarter_isOK ==0){
				VIP_Quarter.setBackgroundResource(R.drawable.sel_bg);
				VIP_Momth.setBackgroundResource(R.color.transparent);
				VIP_Half.setBackgroundResource(R.color.transparent);
				VIP_Year.setBackgroundResource(R.color.transparent);
				VIP_Momth_isOK = 0;
				VIP_Half_isOK = 0;
				VIP_Year_isOK = 0;
				VIP_Quarter_isOK = 1;
				mPrice = priceS[1].getText().toString();
				Log.d("audy","price========2====="+mPrice);
				mGoods = decS[1].getText().toString();
				if(list != null && list.size() > 1){
					orderId = list.get(1).id;
					vipCode = list.get(1).code;
				}
			}else if(VIP_Quarter_isOK ==1){
				VIP_Quarter.setBackgroundResource(R.color.transparent);
				VIP_Quarter_isOK = 0;
			}
			break;
		case R.id.rl_vip_half:
			if(VIP_Half_isOK ==0){
				VIP_Half.setBackgroundResource(R.drawable.sel_bg);
				VIP_Momth.setBackgroundResource(R.color.transparent);
				VIP_Quarter.setBackgroundResource(R.color.transparent);
				VIP_Year.setBackgroundResource(R.color.transparent);
				VIP_Quarter_isOK = 0;
				VIP_Momth_isOK = 0;
				VIP_Year_isOK = 0;
				VIP_Half_isOK = 1;
				mPrice = priceS[2].getText().toString();
				Log.d("audy","price=====3========"+mPrice);
				mGoods = decS[2].getText().toString();
				if(list != null && list.size() > 2){
					orderId = list.get(2).id;
					vipCode = list.get(2).code;
				}
			}else if(VIP_Half_isOK ==1){
				VIP_Half.setBackgroundResource(R.color.transparent);
				VIP_Half_isOK = 0;
			}
			break;
		case R.id.rl_vip_year:
			if(VIP_Year_isOK ==0){
				VIP_Year.setBackgroundResource(R.drawable.sel_bg);
				VIP_Momth.setBackgroundResource(R.color.transparent);
				VIP_Half.setBackgroundResource(R.color.transparent);
				VIP_Quarter.setBackgroundResource(R.color.transparent);
				VIP_Quarter_isOK = 0;
				VIP_Half_isOK = 0;
				VIP_Momth_isOK = 0;
				VIP_Year_isOK = 1;
				mPrice = priceS[3].getText().toString();
				Log.d("audy","price=====4========"+mPrice);
				mGoods = decS[3].getText().toString();
				if(list != null && list.size() > 3){
					orderId = list.get(3).id;
					vipCode = list.get(3).code;
				}
			}else if(VIP_Year_isOK ==1){
				VIP_Year.setBackgroundResource(R.color.transparent);
				VIP_Year_isOK = 0;
			}
			break;
		}
	}
	
	/**
	 * The checks run in order. When not logged in, it opens LoginActivity. When the agreement box
	 * is unticked, it shows a toast. When price or goods is empty, it returns silently. Only after
	 * all three pass are the four extras sent, under the keys OrderVipActivity reads.
	 */
	public void next(View v){
		if(MyApplication.isLogined){
			if (!mCheckBox.isChecked()) {
				Toast.makeText(OpenVipActivity.this, "请阅读相关协议",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(mPrice) || TextUtils.isEmpty(mGoods))
				return;
			Intent intent = new Intent(OpenVipActivity.this,
					OrderVipActivity.class);
			intent.putExtra("price", mPrice);
			intent.putExtra("vipCode", vipCode);
			intent.putExtra("goods", mGoods);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}else{
			LoginActivity.startActivity(mContext, "登录");
		}
		
	}
}
