/*
 * Runs the login request outside any screen and reports the outcome through a LoginInterface.
 * getInstance creates one shared instance on first use and refreshes its context from
 * MyApplication on every call. Each doLoginRequest overload stores the listener and sends task 99
 * with this object as the HTTP callback. urlRequestComplete then updates the login globals in
 * MyApplication and the saved preferences, while urlRequestException reports failure.
 */
package com.fenvirio.ps.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.IUrlRequestCallBack;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.net.URLEncoder;
import java.util.HashMap;

public class BackgLoginUtils implements IUrlRequestCallBack {
	private Context mContext;
	private IUrlRequestCallBack mCallBack = this;

	/**
	 * Only the most recent request's listener is kept, so a second request sent before the first
	 * completes replaces it.
	 */
	private LoginInterface statusBack;

	private static BackgLoginUtils backgroundLogin = null;

	private BackgLoginUtils() {

	}

	public static BackgLoginUtils getInstance() {
		if (null == backgroundLogin) {
			backgroundLogin = new BackgLoginUtils();
		}
		backgroundLogin.mContext = MyApplication.mContext;
		return backgroundLogin;
	}

	public void doLoginRequest(String userCode, String userPwd, LoginInterface loginStatus) {
		statusBack = loginStatus;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userCode", userCode);
		// The password is URL-encoded with the platform default charset before it is sent.
		params.put("password", URLEncoder.encode(userPwd));
		AsyncHttpUtil.getInstance().doHttpTask(MyApplication.mContext, 99, //
				HttpContants.DOMAIN_GET_LOGIN_URL, Constant.HTTPDATA_USEREAL, //
				params, UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);

	}

	public void doLoginRequest(LoginInterface loginStatus) {
		statusBack = loginStatus;
		// Credentials come from the saved usercode and userpwd preferences, with built-in
		// fallbacks when none are saved.
		String userCode = (String) SharedPreferencesUtils.getParam(mContext, "usercode", "defaultAcc01");
		String userPwd = (String) SharedPreferencesUtils.getParam(mContext, "userpwd", "DEFAULT_PASSWORD");

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userCode", userCode);
		params.put("password", URLEncoder.encode(userPwd));
		AsyncHttpUtil.getInstance().doHttpTask(MyApplication.mContext, 99, //
				HttpContants.DOMAIN_GET_LOGIN_URL, Constant.HTTPDATA_USEREAL, //
				params, UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);

	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		switch (taskId) {
		case 99:
			final UserInfo loginInfo = (UserInfo) result;
			// Start and end times are cleared first, so a failed login never leaves values from an
			// earlier session.
			MyApplication.startTime = "";
			MyApplication.endTime = "";
			// A response carrying the fallback account code counts as a failure even when ret is
			// 0.
			if (loginInfo != null && loginInfo.ret == 0 && loginInfo.result != null
					&& !"defaultAcc01".equals(loginInfo.result.userCode)
					&& !TextUtils.isEmpty(loginInfo.result.userCode)) {
				MyApplication.isLogined = true;
				MyApplication.vipTime = loginInfo.result.effectiveDays;
				MyApplication.startTime = loginInfo.result.beginTime;
				MyApplication.endTime = loginInfo.result.endTime;
				// The listener runs before the user code, ticket and nickname are saved and before
				// isVip is set. It therefore sees the new MyApplication times but not those
				// values.
				statusBack.OnLoginStatus(true);

				SharedPreferencesUtils.setParam(mContext, "usercode", loginInfo.result.userCode);
				SharedPreferencesUtils.setParam(mContext, "ticket", loginInfo.result.ticket);
				SharedPreferencesUtils.setParam(mContext, "nickname", loginInfo.result.nickname);
				MyApplication.isVip = loginInfo.result.type;
			} else {
				statusBack.OnLoginStatus(false);
				SharedPreferencesUtils.setParam(mContext, "nickname", "");
			}
			break;
		}

	}

	@Override
	public void urlRequestStart(int taskId) {
	}

	@Override
	public void urlRequestException(int taskId, int errorCode, String errorName) {
		statusBack.OnLoginStatus(false);
	}

}
