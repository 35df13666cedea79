/*
 * Shows the description from the "dec" intent extra, indented by four leading spaces. A missing or
 * empty extra leaves the layout's default text in place.
 */
package com.fenvirio.ps.android.activity.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenvirio.ps.android.R;

/** 详情专属的介绍*/
public class DetailVod_VP_Detail extends Activity {
	private String mDec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_vod_detail);
		if (getIntent() != null) {
			mDec=getIntent().getStringExtra("dec");
			if (!TextUtils.isEmpty(mDec)) {
				((TextView)findViewById(R.id.detail_dec)).setText("    "+mDec);
			}
		}
	}
}
