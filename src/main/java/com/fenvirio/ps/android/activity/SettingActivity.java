/*
 * Shows six on/off image switches and a back button. A single shared click listener finds the
 * tapped switch by view id, flips its matching flag and swaps the switch background to match. The
 * flags exist only in this activity's fields and are not written anywhere by this class, so every
 * new instance starts with all six false.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;

public class SettingActivity extends BaseActivity {
	private ImageView r1_switch, r2_switch, r3_switch, r4_switch, r5_switch,
			r6_switch;
	/**
	 * Each flag pairs with the switch of the same number; Java starts them false, so the first tap
	 * on a switch sets its flag true and shows switch_off.
	 */
	private boolean isOFF1, isOFF2, isOFF3, isOFF4, isOFF5, isOFF6;

	public static void startActivity(Context context) {
		Intent mIntent = new Intent(context, SettingActivity.class);
		context.startActivity(mIntent);
	}

	@Override
	public void onResume() {
		findViewById(R.id.headbar).setBackgroundColor(
				Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		r1_switch = (ImageView) findViewById(R.id.r1_switch);
		r2_switch = (ImageView) findViewById(R.id.r2_switch);
		r3_switch = (ImageView) findViewById(R.id.r3_switch);
		r4_switch = (ImageView) findViewById(R.id.r4_switch);
		r5_switch = (ImageView) findViewById(R.id.r5_switch);
		r6_switch = (ImageView) findViewById(R.id.r6_switch);
		// All six switches share lister_bt, which tells them apart by view id.
		r1_switch.setOnClickListener(lister_bt);
		r2_switch.setOnClickListener(lister_bt);
		r3_switch.setOnClickListener(lister_bt);
		r4_switch.setOnClickListener(lister_bt);
		r5_switch.setOnClickListener(lister_bt);
		r6_switch.setOnClickListener(lister_bt);

		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Every case works the same way, for example on r3: isOFF3 false, tap, becomes true with
	 * switch_off; tap again, becomes false with switch_no.
	 */
	private View.OnClickListener lister_bt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids other than the six switches match no case and do nothing.
			switch (v.getId()) {
			case R.id.r1_switch:
				if (isOFF1) {
					isOFF1 = false;
					r1_switch.setBackgroundResource(R.drawable.switch_no);
				} else {
					isOFF1 = true;
					r1_switch.setBackgroundResource(R.drawable.switch_off);
				}
				break;
			case R.id.r2_switch:
				if (isOFF2) {
					isOFF2 = false;
					r2_switch.setBackgroundResource(R.drawable.switch_no);
				} else {
					isOFF2 = true;
					r2_switch.setBackgroundResource(R.drawable.switch_off);
				}
				break;
			case R.id.r3_switch:
				if (isOFF3) {
					isOFF3 = false;
					r3_switch.setBackgroundResource(R.drawable.switch_no);
				} else {
					isOFF3 = true;
					r3_switch.setBackgroundResource(R.drawable.switch_off);
				}
				break;
			case R.id.r4_switch:
				if (isOFF4) {
					isOFF4 = false;
					r4_switch.setBackgroundResource(R.drawable.switch_no);
				} else {
					isOFF4 = true;
					r4_switch.setBackgroundResource(R.drawable.switch_off);
				}
				break;
			case R.id.r5_switch:
				if (isOFF5) {
					isOFF5 = false;
					r5_switch.setBackgroundResource(R.drawable.switch_no);
				} else {
					isOFF5 = true;
					r5_switch.setBackgroundResource(R.drawable.switch_off);
				}
				break;
			case R.id.r6_switch:
				if (isOFF6) {
					isOFF6 = false;
					r6_switch.setBackgroundResource(R.drawable.switch_no);
				} else {
					isOFF6 = true;
					r6_switch.setBackgroundResource(R.drawable.switch_off);
				}
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Only delegates to the base class; there is no cleanup here.
		super.onDestroy();
	}

}
