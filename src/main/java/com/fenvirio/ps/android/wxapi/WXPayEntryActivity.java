/*
 * Receives the outcome of a WeChat payment and reacts to it. onCreate and onNewIntent both hand
 * the incoming intent to the SDK's handleIntent, which calls back onResp. For a pay response,
 * errCode 0 sends a payment notification to the server, and -1 and -2 build their own dialogs. The
 * notification's reply comes back to urlRequestComplete under task id 38, which stores the
 * returned ticket in shared preferences and copies the membership fields into static MyApplication
 * fields. The order id and type are read from static MyApplication fields, so those must hold the
 * current order when the response arrives.
 */
package com.fenvirio.ps.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.IUrlRequestCallBack;
import com.android.mycommons.myinterface.MyDialogInterface;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.dialog.ExitDialog;
import com.fenvirio.ps.android.activity.me.OrderRecordActivity;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.bean.event.EventString;
import com.fenvirio.ps.android.contants.HttpContants;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler ,IUrlRequestCallBack {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created in onCreate, which always runs before onNewIntent, so both entry points can pass
     * intents to it.
     */
    private IWXAPI api;
    
    private Context context;
    
    //dialog
    private ExitDialog exitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		
		// Registers this activity with the application so that removeActivity in the dialog
		// callbacks has it to act on.
		MyApplication.getInstance().addActivity(this);
		
		context = this;
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The SDK parses the launch intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent rather than the one that first started the
		// activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests from the SDK are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// Responses of any other command type are dropped without a dialog.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case 0:
				String usercode = (String) SharedPreferencesUtils.getParam(context, "usercode", "");
				// The server is notified only on success; failure and cancel just show a dialog.
				doRequestPayNotify(usercode, MyApplication.orderId, MyApplication.wxType);
				exitDialog = new ExitDialog(this, "\u4ed8\u6b3e\u5df2\u5b8c\u6210\uff0c\u70b9\u51fb\u786e\u8ba4\u8fdb\u5165\u6211\u7684\u6d88\u8d39\u8bb0\u5f55", "\u67e5\u770b\u8ba2\u5355\u53f7", new MyDialogInterface() {
					// which == 1 also opens the order record screen; any other value only calls
					// removeActivity.
					@Override
					public void DoThing(int which) {
						MyApplication.getInstance().removeActivity();
						
						if(which==1){
							OrderRecordActivity.startActivity(context);
						}
					}
				});
				break;
			// The failure and cancel branches repeat the success dialog's callback; an errCode
			// other than 0, -1 or -2 gets no dialog at all.
			case -1:
				exitDialog = new ExitDialog(this, "\u4ed8\u6b3e\u5931\u8d25\uff0c\u70b9\u51fb\u786e\u8ba4\u8fdb\u5165\u6211\u7684\u6d88\u8d39\u8bb0\u5f55", "\u67e5\u770b\u8ba2\u5355\u53f7", new MyDialogInterface() {
					@Override
					public void DoThing(int which) {
						MyApplication.getInstance().removeActivity();
						if(which==1){
							OrderRecordActivity.startActivity(context);
						}
					}
				});
				
				break;
			case -2://用户取消
				exitDialog = new ExitDialog(this, "\u4ed8\u6b3e\u5df2\u53d6\u6d88\uff0c\u70b9\u51fb\u786e\u8ba4\u8fdb\u5165\u6211\u7684\u6d88\u8d39\u8bb0\u5f55", "\u67e5\u770b\u8ba2\u5355\u53f7", new MyDialogInterface() {
					@Override
					public void DoThing(int which) {
						MyApplication.getInstance().removeActivity();
						if(which==1){
							OrderRecordActivity.startActivity(context);
						}
					}
				});
				
				break;
				
			}
		}
	}
	
	/**
	 * 支付通知
	 */
	private void doRequestPayNotify(String userCode,String orderNo,String type){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userCode", userCode);
		param.put("orderNo", orderNo);
		param.put("type", type);
		
		// Task id 38 ties this request to case 38 in urlRequestComplete. The reply is parsed as
		// UserInfo and delivered to this activity's callbacks.
		AsyncHttpUtil.getInstance().doHttpTask(context, 38,
				HttpContants.DOMAIN_PAYNOTIFY, Constant.HTTPDATA_USEREAL, param,
				UserInfo.class, AsyncHttpUtil.TASK_DO_GET, this);
	}
	
	@Override
	public void urlRequestStart(int taskId) {

	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		switch (taskId) {
		case 38:
			UserInfo mUserInfo = (UserInfo) result;
			if(mUserInfo!=null){
				// State changes only when ret is 0 and result is present; any other reply leaves
				// the stored ticket and static fields as they were.
				if(mUserInfo.ret==0&&mUserInfo.result!=null){
					//账号信息更新
					SharedPreferencesUtils.setParam(context, "ticket", mUserInfo.result.ticket);
					MyApplication.isVip = mUserInfo.result.type;
					MyApplication.isLogined=true;
					MyApplication.vipTime = mUserInfo.result.effectiveDays;
					// EventBus posts synchronously on the calling thread by default, so a handler
					// that reads startTime or endTime sees their old values, because those are
					// assigned after the post.
					EventBus.getDefault().post( new EventString(MyApplication.vipTime));
					MyApplication.startTime = mUserInfo.result.beginTime;
					MyApplication.endTime = mUserInfo.result.endTime;
				}
			}
			break;
		}
	}

	/**
	 * A failed notification is ignored: nothing is stored, and the dialog already built stays as
	 * it is.
	 */
	@Override
	public void urlRequestException(int taskId, int errorCode, String errorMessage) {
		
	}
}
