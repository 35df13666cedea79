/*
 * Shows the remaining membership days and the validity period from static MyApplication fields and
 * links to OpenVipActivity. The fields are read on every onResume, so values updated while that
 * screen was open appear on return.
 */
package com.fenvirio.ps.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;

public class VP1Activity extends BaseActivity {
	private TextView txt_viptime, txt_period;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, VP1Activity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_vp1);
		txt_viptime = (TextView) findViewById(R.id.txt_viptime);
		txt_period = (TextView) findViewById(R.id.txt_period);
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_openvip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenVipActivity.startActivity(mContext);
			}
		});
	}

	@Override
	public void onResume() {
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
		// vipTime is joined as it stands, so 30 gives "剩余30天".
		txt_viptime.setText("剩余" + MyApplication.vipTime + "天");
		// The period is blank when endTime is null or empty. Otherwise it reads "start ~ end",
		// even if startTime is empty.
		txt_period.setText(TextUtils.isEmpty(MyApplication.endTime) ? "" : MyApplication.startTime + " ~ " + MyApplication.endTime);
	}
}
