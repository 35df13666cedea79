/*
 * Shows profile values held in static MyApplication fields: avatar, nickname, phone, sex and area.
 * Tapping a row opens ModifyUserActivity with a row code. The values are loaded in onResume, not
 * onCreate, so anything changed while the edit screen was open shows when the user comes back.
 */
package com.fenvirio.ps.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;

public class UserActivity extends BaseActivity {
	private ImageView user_img;
	private TextView txt_nickname, txt_phone, txt_sex, txt_area;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, UserActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_user);
		user_img = (ImageView) findViewById(R.id.user_img);
		txt_nickname = (TextView) findViewById(R.id.txt_nickname);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_sex = (TextView) findViewById(R.id.txt_sex);
		txt_area = (TextView) findViewById(R.id.txt_area);
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Codes 1 to 5 stand for head, nickname, phone, sex and area, in that order, and are
		// passed to ModifyUserActivity as its type.
		findViewById(R.id.rel_head).setOnClickListener(new ModifyClick(1));
		findViewById(R.id.rel_nickname).setOnClickListener(new ModifyClick(2));
		findViewById(R.id.rel_phone).setOnClickListener(new ModifyClick(3));
		findViewById(R.id.rel_sex).setOnClickListener(new ModifyClick(4));
		findViewById(R.id.rel_area).setOnClickListener(new ModifyClick(5));
	}

	private class ModifyClick implements View.OnClickListener {
		private int type;

		ModifyClick(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			ModifyUserActivity.startActivity(mContext, type);
		}
	}

	@Override
	public void onResume() {
		// The header colour is read from MyApplication.sColorV on every resume. parseColor throws
		// IllegalArgumentException for text that is not a colour.
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
		CommonsUtil.loadImage(MyApplication.headUrl, user_img, R.drawable.def_user);
		txt_nickname.setText(MyApplication.nickName);
		txt_phone.setText(MyApplication.phoneId);
		// sexId "1" shows 男 and "0" shows 女. Any other value is shown as it stands, and null shows
		// as empty text.
		txt_sex.setText("1".equals(MyApplication.sexId) ? "男" : "0".equals(MyApplication.sexId) ? "女" : MyApplication.sexId);
		txt_area.setText(MyApplication.areaName);
	}
}
