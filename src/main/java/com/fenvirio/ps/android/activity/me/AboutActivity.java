/*
 * Shows the installed app's version name and lets the user check the server for a newer build. The
 * check button sends the current version code and name as a GET request tagged with task id 14.
 * The parsed UpdateInfo comes back through urlRequestComplete, which compares the server's version
 * code with the installed one. It then either opens a confirm dialog that can start the upgrade or
 * shows a toast saying the app is current. onResume repaints the header bar from the shared
 * application colour every time the screen returns.
 */
package com.fenvirio.ps.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.android.mycommons.myinterface.MyDialogInterface;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.activity.dialog.ExitDialog;
import com.fenvirio.ps.android.bean.UpdateInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.HashMap;

public class AboutActivity extends BaseActivity{
	private Context mContext;
	
	private TextView psversion;
	private TextView title_txt;
	private TextView edit_txt;
	private View view_back;
	private View view_vp;
	/**
	 * Kept as a field so the dialog's own callback can dismiss it; a new dialog replaces it on
	 * each response that reports a newer version.
	 */
	private ExitDialog exitDialog;

	//开始
	public static void startActivity(Context mContext){
		Intent mIntent = new Intent(mContext,AboutActivity.class);
		mContext.startActivity(mIntent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		mContext = this;
		
		psversion = (TextView) findViewById(R.id.psversion);
		String versionName = CommonsUtil.getVersionName(mContext);
		psversion.setText("版本："+versionName);
		
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are read fresh on every click, and the numeric version code is
				// turned into a string so both request parameters are text.
				requestUpdate(CommonsUtil.getVersionCode(mContext)+"", CommonsUtil.getVersionName(mContext));
			}
		});

	}
	
	
	
	/**
	 * 检查升级
	 */
	public void requestUpdate(String _versionCode, String _versionName){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("versionCode", _versionCode);
		params.put("versionName", _versionName);
		// Task id 14 is what routes the parsed UpdateInfo to the matching case in
		// urlRequestComplete.
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 14, HttpContants.DOMAIN_GET_UPGRADE_URL, Constant.HTTPDATA_USEREAL, params, UpdateInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	@Override
	public void onResume() {
		// Runs on every resume, not just at creation, so a colour changed in MyApplication.sColorV
		// on another screen shows when the user comes back.
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		switch(taskId){
		case 14:
			UpdateInfo mUpdateInfo = (UpdateInfo) result;
			
			// If ret is non-zero or result is null, nothing is shown to the user; only the
			// superclass sees the response.
			if(mUpdateInfo.ret==0){
				if(mUpdateInfo.result!=null){
					// Only a strictly greater server code offers the upgrade: server 5 against
					// installed 4 opens the dialog, while 4 against 4 falls to the up-to-date
					// toast.
					if(mUpdateInfo.result.versionCode > CommonsUtil.getVersionCode(mContext)){
						exitDialog = new ExitDialog(this, "有最新版本"+mUpdateInfo.result.versionName, "需要升级?",  new MyDialogInterface() {

							@Override
							public void DoThing(int flg) {
								exitDialog.dismiss();
								// A flag of 1 passes the server's path to CommonsUtil.UpdateApp;
								// any other flag only closes the dialog.
								if (flg == 1) {
										CommonsUtil.UpdateApp(mContext, mActivity, mUpdateInfo.result.path);
								}
							}
						});
					}else{ 
						CommonsUtil.showToast(mContext, "当前版本已是最新版本", 3);
						}
					}
			}
				break;
		}
		// The superclass gets every task id after the local handling, including ids this switch
		// ignores.
		super.urlRequestComplete(taskId, result);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
