/*
 * Registers an account from a phone number, a password and an SMS code. The code button sends task
 * 34 to request an SMS. lister_regist validates the fields and sends task 35 with the phone number
 * as both userCode and phone. urlRequestComplete shows the outcome; on successful registration it
 * copies profile fields into MyApplication, saves usercode and userpwd to SharedPreferences
 * (PriceActivity reads "usercode"), and finishes.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.net.URLEncoder;
import java.util.HashMap;

public class RegistActivity extends BaseActivity {
	
	private Context mContext;
	
	private EditText ed_phoneNume;
	private EditText ed_pwd;
	private EditText ed_sms_code;
	
	private String tx_userName;
	private String tx_phone;
	private String tx_userPwd;
	
	private String tx_smsActCode;
	
	public static void startActivity(Context context){
		Intent intent = new Intent(context,RegistActivity.class);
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
		setContentView(R.layout.layout_regist);
		mContext = this;
		ed_phoneNume = (EditText)findViewById(R.id.phone_nume);
		ed_pwd = (EditText)findViewById(R.id.user_pwd);
		ed_sms_code = (EditText)findViewById(R.id.sms_code);
		
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_smscode).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No request is sent for an empty phone field, and nothing is shown.
				String phoneNum = ed_phoneNume.getText().toString();
				if(!TextUtils.isEmpty(phoneNum))
					doHttpSmsCode(phoneNum);
			}
		});
		
	}
	
    /**
     * 提交请求
     */
    private void doHttpRequest(String userCode,String phone , String userPwd,String smsActCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userCode", userCode);
        // Only the password is URL-encoded; userCode, phone and smsActCode go as typed.
        params.put("password", URLEncoder.encode(userPwd));
        params.put("phone", phone);
        params.put("smsActCode", smsActCode);
  
        AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 35, HttpContants.DOMAIN_SMSREGIST,
                Constant.HTTPDATA_USEREAL, params, UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);

    }
    
    /**
     * 请求短信验证码
     */
    private void doHttpSmsCode(String phone){
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("phone", phone);
    	 AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 34, HttpContants.DOMAIN_SMSCODE,
                 Constant.HTTPDATA_USEREAL, params, UserInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
    }
    
    /**
     * 点击注册按钮
     */
    public void lister_regist(View view){
        // The phone field fills both tx_userName and tx_phone.
        tx_userName = ed_phoneNume.getText().toString();
        tx_phone =ed_phoneNume.getText().toString();
        tx_userPwd = ed_pwd.getText().toString();
        tx_smsActCode = ed_sms_code.getText().toString();
        // Checks run in order: empty SMS code, then the length rule (6 to 32 inclusive) if name
        // and password are set, otherwise the empty-field toast. A 5-character password gives the
        // length toast, and 6 passes.
        if(TextUtils.isEmpty(tx_smsActCode)) CommonsUtil.showToast(mContext, "验证码不能为空", Toast.LENGTH_LONG);
        else if(!TextUtils.isEmpty(tx_userName) && !TextUtils.isEmpty(tx_userPwd)){
        	if(tx_userPwd.length()>=6 && tx_userPwd.length()<=32) doHttpRequest(tx_userName,tx_phone, tx_userPwd,tx_smsActCode);
        	else CommonsUtil.showToast(mContext, "注册密码要求在6位-32位之间", Toast.LENGTH_LONG);
        }
        else CommonsUtil.showToast(mContext, "用户名或密码等不能为空", Toast.LENGTH_LONG);
    }
	
    @Override
    public <T> void urlRequestComplete(int taskId, T result) {
    	// Results of any other type skip the switch but still reach super.
    	if(result instanceof UserInfo){
    		UserInfo info = null;
    		switch (taskId) {
			case 35:
    			info = (UserInfo) result;
                if (info != null && info.ret == 0) {
                	// Profile fields go into static MyApplication fields on ret == 0.
                	MyApplication.headUrl = info.result.headPicUrl;
                	MyApplication.nickName = info.result.nickname;
                	MyApplication.psId = info.result.id;
                	MyApplication.phoneId = info.result.phone;
                	MyApplication.sexId = info.result.sex;
                    CommonsUtil.showToast(mContext, "注册成功", Toast.LENGTH_LONG);
                    MyApplication.isVip = info.result.type;
                    // Stores the entered values, not server values, as the saved login.
                    SharedPreferencesUtils.setParam(mContext, "usercode", tx_userName);
                    SharedPreferencesUtils.setParam(mContext, "userpwd", tx_userPwd);
                    finish();
                } else {
                	// isVip is cleared on a failed registration.
                	MyApplication.isVip = "";
                    CommonsUtil.showToast(mContext, "注册失败" + info.retInfo, Toast.LENGTH_LONG);
                }
				break;
			case 34:
				info = (UserInfo) result;
				if(info != null && info.ret == 0){
					// Only shows a toast; the code itself is typed into the sms_code field by the
					// user.
					CommonsUtil.showToast(mContext, "短信已发送", Toast.LENGTH_LONG);
				}else{
					CommonsUtil.showToast(mContext, "短信发送失败"+info.retInfo, Toast.LENGTH_LONG);
				}
				break;

			default:
				break;
			}
    		
    	}
    	
        super.urlRequestComplete(taskId, result);
    }

}
