/*
 * Shows a sign-in screen that sends either a typed user code and password or a third-party
 * account's id, nickname and expiry (through ShareSDK) to the same login URL under task id 99.
 * Each response arrives in urlRequestComplete. On success it copies the returned profile and
 * membership fields into MyApplication statics and SharedPreferences, then closes the screen.
 * onCreate must run before doOtherLogin, because that static method relies on mContext and
 * mCallBack, which onCreate points at the current instance. Saved credentials prefill the fields
 * unless the stored user code is still the read default.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareUtil;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.android.mycommons.httpengine.utils.IUrlRequestCallBack;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.me.ChangPwdActivity;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Static so that doOtherLogin, which has no instance, can route its response back to the most
	 * recently created LoginActivity.
	 */
	public static IUrlRequestCallBack mCallBack;
	private static Context mContext;
	private EditText ed_login_usercode;
	private EditText ed_login_userpwd;
	private String tx_userPwd;
	private String tx_userName;
	private String title;
	
	/**
	 * When the title extra is non-empty, onCreate puts it in the header text in place of the
	 * layout's own.
	 */
	public static void startActivity(Context context, String title) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	@Override
	public void onResume() {
		// The header colour is re-applied on every resume, so a change to MyApplication.sColorV
		// made while another screen was showing appears on return.
		View headbar = findViewById(R.id.headbar);
		headbar.setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		mContext = this;
		mCallBack = this;
		ed_login_usercode = (EditText) findViewById(R.id.user_login_name);
		ed_login_userpwd = (EditText) findViewById(R.id.user_login_pwd);
		if (getIntent() != null) {
			title = getIntent().getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				((TextView) findViewById(R.id.headbar_txt)).setText(title);
			}
		}

		findViewById(R.id.view_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.user_regist).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RegistActivity.startActivity(mContext);
						// Login is closed so that going back from registration does not return
						// here; the forgot-password button below leaves login open underneath.
						finish();
					}
				});
		
		findViewById(R.id.user_forget_passsword).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ChangPwdActivity.startActivity(mContext);
					}
				});

		// getParam returns the given default when nothing is stored, so "defaultAcc01" marks a
		// user code that was never saved; onCreate then returns early and leaves both fields
		// blank.
		String user_codeString = (String) SharedPreferencesUtils.getParam(
				mContext, "usercode", "defaultAcc01");
		String user_pwdString = (String) SharedPreferencesUtils.getParam(
				mContext, "userpwd", "123456");
		if (!TextUtils.isEmpty(user_codeString)) {
			if (user_codeString.equals("defaultAcc01")) {
				return;
			}
			ed_login_usercode.setText(user_codeString);
			ed_login_userpwd.setText(user_pwdString);
		}
	}
	
	/** LOGIN 授权其他方式登录 **/
	public void lister_otherlogin(View view) {
		// Each of the three buttons hands its ShareSDK platform to ShareUtil.loginParams; views
		// with any other id are ignored.
		switch (view.getId()) {
			case R.id.sina_login:
				ShareUtil.getInstance(mContext).loginParams(ShareSDK.getPlatform(SinaWeibo.NAME));
				break;
	
			case R.id.qq_login:
				ShareUtil.getInstance(mContext).loginParams(ShareSDK.getPlatform(QQ.NAME));
				break;
	
			case R.id.wx_login:
				ShareUtil.getInstance(mContext).loginParams(ShareSDK.getPlatform(Wechat.NAME));
				break;
		}
	}

	private void doHttpRequest(String user_codeStr, String user_pwdStr) {
		HashMap<String, Object> pairs = new HashMap<String, Object>();
		pairs.put("userCode", user_codeStr);
		// Only the password is URL-encoded; the user code is sent as typed.
		pairs.put("password", URLEncoder.encode(user_pwdStr));
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 99,
				HttpContants.DOMAIN_GET_LOGIN_URL, Constant.HTTPDATA_USEREAL, pairs,
				UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}
	
	public static void doOtherLogin(String user_codeStr, String _nickname, String expiresThres, String mPlatform) {
		// Maps the ShareSDK platform name to the number sent to the server: Wechat gives 1, QQ 2,
		// SinaWeibo 3, and any other name 0. For example, QQ.NAME goes through the second branch
		// and sends platform 2. mPlatform must be non-null, or equals throws.
		int platform = 0;
		if (mPlatform.equals(Wechat.NAME)) {
			platform = 1;
		} else if (mPlatform.equals(QQ.NAME)) {
			platform = 2;
		} else if (mPlatform.equals(SinaWeibo.NAME)) {
			platform = 3;
		}
		Log.d("pptv", "get Thres: Name:" + _nickname);
		
		String nicknameCodes = URLEncoder.encode(_nickname);
		HashMap<String, Object> pairs = new HashMap<String, Object>();
		pairs.put("userCode", user_codeStr);
		pairs.put("nickname", nicknameCodes);
		pairs.put("expiresTime", expiresThres);
		pairs.put("platform", platform);
		// Uses the static mContext, so it needs an earlier onCreate to have set it.
		AsyncHttpUtil.getInstance().doHttpTask(mContext, 99,
				HttpContants.DOMAIN_GET_LOGIN_URL, Constant.HTTPDATA_USEREAL, pairs,
				UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	public void lister_login(View view) {
		tx_userName = ed_login_usercode.getText().toString();
		tx_userPwd = ed_login_userpwd.getText().toString();
		// An empty name or password only shows a toast; no request is sent.
		if (TextUtils.isEmpty(tx_userName) || TextUtils.isEmpty(tx_userPwd)) {
			CommonsUtil.showToast(mContext, "用户名或密码不能为空", 1);
			return;
		}
		doHttpRequest(tx_userName, tx_userPwd);
	}

	@Override
	public <T> void urlRequestComplete(int taskid, T result) {
		// Results that are not UserInfo go straight to the superclass call below.
		if (result instanceof UserInfo) {
			UserInfo loginInfo = (UserInfo) result;
			// Platform, nickname and membership times are cleared before the outcome is checked,
			// so a failed attempt also leaves them empty.
			SharedPreferencesUtils.setParam(mContext, "platform", "");
			SharedPreferencesUtils.setParam(mContext, "nickname", "");
			MyApplication.startTime = "";
			MyApplication.endTime = "";
			// Success requires ret equal to 0 and a non-null result object.
			if (loginInfo != null && loginInfo.ret == 0 && loginInfo.result != null) {
				MyApplication.headUrl = loginInfo.result.headPicUrl;
				MyApplication.nickName = loginInfo.result.nickname;
				MyApplication.psId = loginInfo.result.id;
				MyApplication.phoneId = loginInfo.result.phone;
				MyApplication.sexId = loginInfo.result.sex;
				MyApplication.areaName = loginInfo.result.areaName;
				
				SharedPreferencesUtils.setParam(mContext, "usercode", loginInfo.result.userCode);
				// The password is saved only when the field holds text, so a third-party login
				// that leaves it empty keeps the password stored earlier.
				if (!TextUtils.isEmpty(ed_login_userpwd.getText().toString())) {
					SharedPreferencesUtils.setParam(mContext, "userpwd", ed_login_userpwd.getText().toString());
				}
				
				/** 记录三方平台登录(重要) **/
				SharedPreferencesUtils.setParam(mContext, "ticket", loginInfo.result.ticket);
				Log.d("pptv", new StringBuilder(String.valueOf(loginInfo.result.platform)).append("---get--request---->").append(loginInfo.result.nickname).toString());
				if (!TextUtils.isEmpty(loginInfo.result.nickname)) {
					SharedPreferencesUtils.setParam(mContext, "nickname", loginInfo.result.nickname);
				} else {
					SharedPreferencesUtils.setParam(mContext, "nickname", "");
				}
				// A platform that is empty or "0" counts as a user-code login. Any other value is
				// stored, and userpwd is overwritten with the same value onCreate uses as its read
				// default.
				if (!TextUtils.isEmpty(loginInfo.result.platform) && !loginInfo.result.platform.equals("0")) {
					Log.d("kelvo", "=================");
					SharedPreferencesUtils.setParam(mContext, "platform", loginInfo.result.platform);
					SharedPreferencesUtils.setParam(mContext, "userpwd", "123456");
				}
				
				MyApplication.isVip = loginInfo.result.type;
				MyApplication.isLogined = true;
				MyApplication.vipTime = loginInfo.result.effectiveDays;// 剩余天数
				MyApplication.startTime = loginInfo.result.beginTime;
				MyApplication.endTime = loginInfo.result.endTime;
				CommonsUtil.showToast(mContext, "登录成功", 1);
				finish();
			} else {
				// On failure the stored user code is blanked, so the next onCreate leaves the name
				// field empty. The server's retInfo is shown when present, otherwise a generic
				// message.
				MyApplication.isVip = "";
				MyApplication.isLogined = false;
				SharedPreferencesUtils.setParam(mContext, "usercode", "");
				if (loginInfo != null && !TextUtils.isEmpty(loginInfo.retInfo)) {
					CommonsUtil.showToast(mContext, loginInfo.retInfo, 1);
				} else {
					CommonsUtil.showToast(mContext, "登录出错", 1);
				}
			}

		}
		// Called for every result, so the base class also sees it.
		super.urlRequestComplete(taskid, result);
	}
}
