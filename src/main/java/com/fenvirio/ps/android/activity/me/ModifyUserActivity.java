/*
 * Edits one profile field, chosen by the integer "type" extra: 1 head picture, 2 nickname, 3
 * phone, 4 sex, 5 area. onCreate sets the title and, for 2, 3 and 5, prefills the box from static
 * MyApplication values. Save sends the text under that field's key as a GET request tagged 44.
 * urlRequestComplete copies the server's returned value for the same type back into MyApplication,
 * saves only the nickname to shared preferences, and closes. The type read in onCreate drives all
 * three stages.
 */
package com.fenvirio.ps.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import com.android.mycommons.database.utils.SharedPreferencesUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class ModifyUserActivity extends BaseActivity {
	private EditText edit;
	private TextView title;
	private Context mContext;
	private int type;
	/**
	 * Chosen from type in doHttpRequest; for a type outside 1–5 it keeps its earlier value, which
	 * is null at first.
	 */
	String key;

	public static void startActivity(Context context, int _type) {
		Intent intent = new Intent(context, ModifyUserActivity.class);
		intent.putExtra("type", _type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_modify);
		mContext = this;
		edit = (EditText) findViewById(R.id.inputmodify);
		title = (TextView) findViewById(R.id.title);

		if (getIntent() != null) {
			// A missing extra gives 0, which matches no branch below, so the title and hint stay
			// as the layout defines them.
			type = getIntent().getIntExtra("type", 0);
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rejects empty text and text that is exactly one space; two spaces, for example,
				// pass and are sent.
				if (!TextUtils.isEmpty(edit.getText().toString()) &&  !edit.getText().toString().equals(" ")) {
					doHttpRequest(edit.getText().toString());
				} else {
					CommonsUtil.showToast(mActivity, "输入不能为空", 3);
				}
			}
		});
		if (type == 1) {
			title.setText("头像");
		} else if (type == 2) {
			title.setText("用户名");
			edit.setHint("请输入用户名");
			if (MyApplication.nickName != null) {
				// The null check keeps the literal text "null" out of the box; the + "" only
				// converts the value to a String.
				edit.setText(MyApplication.nickName + "");
			}
		} else if (type == 3) {
			title.setText("手机号码");
			edit.setHint("请输入手机号码");
			if (MyApplication.phoneId != null) {
				edit.setText(MyApplication.phoneId + "");
			}
		} else if (type == 4) {
			title.setText("性别");
		} else if (type == 5) {
			title.setText("地区");
			edit.setHint("请输入地区");
			if (MyApplication.areaName != null) {
				edit.setText(MyApplication.areaName + "");
			}
		}
	}

	private void doHttpRequest(String modifyV) {
		if (type == 1) {
			key = "headPicUrl";
		} else if (type == 2) {
			key = "nickname";
		} else if (type == 3) {
			key = "phone";
		} else if (type == 4) {
			key = "sex";
		} else if (type == 5) {
			key = "areaName";
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The value is form-encoded before sending, so a space in an area name becomes "+".
		params.put(key, URLEncoder.encode(modifyV));
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 44, HttpContants.DOMAIN_MODIFYUSER, Constant.HTTPDATA_USEREAL, params, UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		// Unlike the other screens, the superclass is called before the local handling.
		super.urlRequestComplete(taskId, result);
		switch (taskId) {
		case 44:
			UserInfo mModifyUserInfo = (UserInfo) result;
			// The result body must be present, because the stored value is the one the server
			// returns, not the typed text.
			if (null != mModifyUserInfo && mModifyUserInfo.ret == 0 && mModifyUserInfo.result != null) {
				if (type == 1) {
					MyApplication.headUrl = mModifyUserInfo.result.headPicUrl;
				} else if (type == 2) {
					MyApplication.nickName = mModifyUserInfo.result.nickname;
					// Only the nickname is written to shared preferences; the other fields are
					// kept only in the MyApplication fields.
					SharedPreferencesUtils.setParam(mContext, "nickname", MyApplication.nickName);
				} else if (type == 3) {
					MyApplication.phoneId = mModifyUserInfo.result.phone;
				} else if (type == 4) {
					MyApplication.sexId = mModifyUserInfo.result.sex;
				} else if (type == 5) {
					MyApplication.areaName = mModifyUserInfo.result.areaName;
				}
				CommonsUtil.showToast(mContext, "修改成功", 3);
				finish();
			} else {
				// On failure the screen stays open with the typed text, so the user can edit it
				// and save again.
				CommonsUtil.showToast(mContext, "修改失败", 3);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
