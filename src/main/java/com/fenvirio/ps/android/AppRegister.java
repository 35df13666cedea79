/*
 * Whenever this receiver gets a broadcast, it creates a WeChat API object and registers the app id
 * with it.
 */
package com.fenvirio.ps.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI weixin = WXAPIFactory.createWXAPI(context, null);
		weixin.registerApp("YOUR_WECHAT_APP_ID");
	}
}
