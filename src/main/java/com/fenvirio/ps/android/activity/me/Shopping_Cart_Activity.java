/*
 * Shows a shopping-cart promo image, and next() opens PriceActivity with a fixed price "25" and a
 * fixed goods name under the keys "mPrice" and "mGoods".
 */
package com.fenvirio.ps.android.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.PriceActivity;

public class Shopping_Cart_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_activity);
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Shopping_Cart_Activity.this.finish();
			}
		});
		ImageView img=(ImageView) findViewById(R.id.shopimg);
		CommonsUtil.loadImage("drawable://" +R.drawable.shopping_cart_activitylogo, img, -1);
	}
	
	public void next(View v) {
		Intent intent=new Intent(Shopping_Cart_Activity.this,PriceActivity.class);
		intent.putExtra("mPrice", "25");
		intent.putExtra("mGoods", "派视商城");
		startActivity(intent);
	}
}
