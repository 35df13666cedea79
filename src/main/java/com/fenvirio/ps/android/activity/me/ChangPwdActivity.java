/*
 * Changes the account password with an SMS code. The user first asks for a code for the typed
 * phone number (task 34), then submits phone, new password and code (task 36). Both replies arrive
 * in urlRequestComplete, which acts only on UserInfo results and switches on the task id. A
 * successful change saves the phone and new password to shared preferences under "usercode" and
 * "userpwd", then closes the screen. The tx_ fields carry the submitted values from the submit
 * handler to that reply.
 */
package com.fenvirio.ps.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.net.URLEncoder;
import java.util.HashMap;

public class ChangPwdActivity extends BaseActivity {

	private EditText ed_phoneNume;
	private EditText ed_pwd;
	private EditText ed_sms_code;

	private Context mContext;
	/**
	 * Values captured at the last submit; the task 36 reply stores tx_userName and tx_userPwd, so
	 * they must still hold the submitted text when the response arrives.
	 */
	private String tx_userName;
	private String tx_phone;
	private String tx_userPwd;
	private String tx_smsActCode;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ChangPwdActivity.class);
		context.startActivity(intent);
		
	}

	@Override
	public void onResume() {
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_changpwd);
		mContext = this;
		
		ed_phoneNume = (EditText) findViewById(R.id.phone_nume);
		ed_pwd = (EditText) findViewById(R.id.user_pwd);
		ed_sms_code = (EditText) findViewById(R.id.sms_code);
		
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_smscode).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum = ed_phoneNume.getText().toString();
				// An empty phone number is ignored silently: no request and no toast.
				if (!TextUtils.isEmpty(phoneNum)) {
					doHttpSmsCode(phoneNum);
				}
			}
		});
		
		
	}

	/**
	 * 修改密码请求
	 * @param phone
	 * @param userPwd
	 * @param smsActCode
	 */
	private void doHttpRequest(String phone ,String userPwd,String smsActCode){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the password is URL-encoded here; the phone and code go into the map as typed.
		params.put("password",URLEncoder.encode(userPwd));
		params.put("phone", phone);
		params.put("smsActCode", smsActCode);
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 36, HttpContants.DOMAIN_CHANGPWD, Constant.HTTPDATA_USEREAL, params, UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}
	
	/**
	 * Task id 34 routes the reply to the SMS branch of urlRequestComplete, and the reply is parsed
	 * as UserInfo like the password change.
	 */
	private void doHttpSmsCode(String phone){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 34, HttpContants.DOMAIN_SMSCODE, Constant.HTTPDATA_USEREAL, params, UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}
	/**
	 * 修改密码按钮
	 * @param view
	 */
	public void lister_regist(View view){
		// tx_userName and tx_phone read the same phone field, so the "usercode" saved on success
		// is the phone number.
		tx_userName = ed_phoneNume.getText().toString();
		tx_phone = ed_phoneNume.getText().toString();
		tx_userPwd = ed_pwd.getText().toString();
		tx_smsActCode = ed_sms_code.getText().toString();
		// Checking tx_userName also covers tx_phone, since both hold the same text; the toast
		// shows if any of phone, password or code is empty.
		if (!TextUtils.isEmpty(tx_userName) && !TextUtils.isEmpty(tx_userPwd) && !TextUtils.isEmpty(tx_smsActCode)) {
			doHttpRequest(tx_phone,tx_userPwd,tx_smsActCode);
		} else {
			CommonsUtil.showToast(mContext, "用户名或密码等不能为空", 1);
		}
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		// Results of any other type skip the switch but are still handed to the superclass.
		if (result instanceof UserInfo) {
			switch (taskId) {
			case 36:
				UserInfo registInfo = (UserInfo) result;
				if ( null != registInfo && registInfo.ret == 0 ) {
					CommonsUtil.showToast(mContext, "修改密码成功", 1);
					// Stores the new password, so any later read of these preferences gets the
					// updated login.
					SharedPreferencesUtils.setParam(mContext, "usercode", tx_userName);
					SharedPreferencesUtils.setParam(mContext, "userpwd", tx_userPwd);
					finish();
				} else {
					CommonsUtil.showToast(mContext, "修改密码失败"+registInfo.retInfo, 1);
				}
				break;
			case 34:
				UserInfo sms = (UserInfo) result;
				// On failure the server's retInfo is appended to the message so the user sees the
				// reason.
				if (null == sms || sms.ret != 0) {
					CommonsUtil.showToast(mContext, "短信发送失败"+sms.retInfo, 1);
				}else {
					CommonsUtil.showToast(mContext, "短信已发送", 1);
				}
				break;
			}
			
		}
		super.urlRequestComplete(taskId, result);
	}
}
