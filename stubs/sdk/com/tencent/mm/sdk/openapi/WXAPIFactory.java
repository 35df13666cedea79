// Stand-in for the WeChat SDK's WXAPIFactory: no WeChat here; every request is answered at once with nextErrCode (cancelled).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** Test hook: the errCode WeChat answers the next requests with (0 paid, -1 failed, -2 cancelled). */
	public static int nextErrCode = -2;
	/** The app id last given to registerApp. */
	public static String registeredAppId;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// WeChat answers by starting <package>.wxapi.WXPayEntryActivity with the response in extras
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra("_wxapi_command_type", req.getType());
				intent.putExtra("_wxapi_baseresp_errcode", nextErrCode);
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_command_type"))
					return false;
				handler.onResp(new BaseResp(intent.getIntExtra("_wxapi_command_type", 0), intent.getIntExtra("_wxapi_baseresp_errcode", -1)));
				return true;
			}
		};
	}
}
