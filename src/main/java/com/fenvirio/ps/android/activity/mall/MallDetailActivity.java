/*
 * Product detail screen for the MallData passed in the "data" extra. onCreate fills two images,
 * the text fields and up to three color buttons from the semicolon-separated color string, and
 * preselects the first color. The radio listener keeps color in step with the checked button.
 * intoShopingCart writes that color into the item and opens OrderActivity, or opens login when the
 * user is logged out. The header takes the app color on each resume.
 */
package com.fenvirio.ps.android.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.utils.AndroidUtil;

/**
 * 商品详情
 * */
public class MallDetailActivity extends BaseActivity {
	private RadioGroup mRadioGroup;
	private ImageView malldetail_icon,malldetail_icon2;
	private RadioButton col1, col2, col3;
	private TextView short_suml, long_suml, detail_price, repertory, expressFee,
			salesCount;
	private MallData data;
	private String color;
	private String[] clorString;
	
	public static void startActivity(Context _context,MallData data) {
		Intent intent=new Intent(_context, MallDetailActivity.class);
		intent.putExtra("data", data);
		_context.startActivity(intent);
	}
	
	@Override
	public void onResume() {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_content);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		col1 = (RadioButton) findViewById(R.id.col1);
		col2 = (RadioButton) findViewById(R.id.col2);
		col3 = (RadioButton) findViewById(R.id.col3);
		malldetail_icon = (ImageView) findViewById(R.id.malldetail_icon);
		malldetail_icon2 = (ImageView) findViewById(R.id.malldetail_icon2);
		
		MyApplication.getInstance().addActivity(this);
		
		short_suml = (TextView) findViewById(R.id.short_sum);
		long_suml = (TextView) findViewById(R.id.long_sum);
		detail_price = (TextView) findViewById(R.id.detail_price);
		expressFee = (TextView) findViewById(R.id.expressFee);
		salesCount = (TextView) findViewById(R.id.salesCount);
		repertory = (TextView) findViewById(R.id.repertory);
		// The listener is attached before col1.setChecked(true) below, so that call also fires it
		// and sets color.
		mRadioGroup.setOnCheckedChangeListener(radiogpchange);
		if (getIntent() != null) {
			data = (MallData) getIntent().getSerializableExtra("data");
			if (data != null){
				// Reads indexes 0 and 1 of the array that AndroidUtil.urlString returns for
				// listImage.
				CommonsUtil.loadImage(AndroidUtil.urlString(data.listImage)[0],
						malldetail_icon, -1);
				CommonsUtil.loadImage(AndroidUtil.urlString(data.listImage)[1],
						malldetail_icon2, -1);
				short_suml.setText(data.title);
				long_suml.setText(data.summaryShort);
				detail_price.setText("￥" + data.price);
				expressFee.setText("快递:   " + data.expressFee);
				salesCount.setText("月销量:  " + data.salesCount);
				// An empty stock value shows the label alone.
				if (TextUtils.isEmpty(data.repertory)) {
					repertory.setText("仓库:  ");
				} else {
					repertory.setText("仓库:  " + data.repertory);
				}
				// Example: "红;蓝" yields two entries, which fill col1 and col2 while col3 keeps its
				// layout visibility. Entries past the third are ignored. "" splits to one empty
				// entry, so col1 appears blank. A null color shows no button and leaves color
				// null.
				clorString = data.color != null ? data.color.split(";") : new String[0];
				if (clorString.length > 0) {
					col1.setVisibility(View.VISIBLE);
					col1.setText(clorString[0]);
					col1.setChecked(true);
					color = col1.getText().toString();
				}
				if (clorString.length > 1) {
					col2.setVisibility(View.VISIBLE);
					col2.setText(clorString[1]);
				}
				if (clorString.length > 2) {
					col3.setVisibility(View.VISIBLE);
					col3.setText(clorString[2]);
				}
			}
		}
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	 private RadioGroup.OnCheckedChangeListener radiogpchange=new 
		 RadioGroup.OnCheckedChangeListener() {
		 public void onCheckedChanged(RadioGroup group, int checkedId) {
			 // Buttons are matched by their view ids. A checked id that matches none of them
			 // leaves color unchanged.
			 if(checkedId == col1.getId()){
					color = col1.getText().toString();
			 }else if(checkedId == col2.getId()){
				 color = col2.getText().toString();
			 }else if(checkedId ==col3.getId()){
				 color = col3.getText().toString();
			 }
		 }
	 };
	 
	 /**加入购物车*/
	public void intoShopingCart(View v) {
		if (MyApplication.isLogined) {
			// The chosen color replaces the item's full semicolon list before the item is passed
			// on.
			data.color=color;
			OrderActivity.startActivity(mActivity,data);
		} else {
			LoginActivity.startActivity(mContext, "登录");
		}
	}
}
