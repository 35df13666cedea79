/*
 * Runs the startup screen: it shows a splash image, posts a delayed runnable that moves to the
 * welcome or portal screen, and at the same time logs in with the stored credentials. The login
 * reply (task 99) resets and then fills the static MyApplication user fields and writes several
 * SharedPreferences keys. It then triggers a category request (task 24), whose ids are added to
 * MyApplication.sCategoryList. The navigation timer does not wait for either request, and
 * onDestroy removes the pending runnable.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.bean.common.CommonInfo;
import com.fenvirio.ps.android.bean.common.ResourceData;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.utils.AndroidUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends BaseActivity {

    private TextView txt;
    private ImageView mImg;
    private Handler mHandler = new Handler();
    private String[] img = new String[1];
    private int count = 3;
    /**
     * Chooses the next screen from the "init" preference, then finishes the splash so Back does
     * not return to it.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // The default of true sends a device with no stored "init" value to WelcomeActivity;
            // this class never writes that key.
            boolean isFirst = (Boolean) SharedPreferencesUtils.getParam
                    (mContext, "init", true);//第一次是没记录的
            if (isFirst) {
                WelcomeActivity.startActivity(mContext);
            } else {
				PortalActivity.startActivity(mContext);
            }

            SplashActivity.this.finish();
        }
    };
    /**
     * Set in onCreate before the runnable is posted, so it is non-null when the runnable or a
     * response uses it.
     */
    private Context mContext;

    public static void startActivity(Context context) {
        Intent mIntent = new Intent(context, SplashActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        mContext = this;
        // Clears the VIP value so a value left from earlier in the same process is not used before
        // the login reply sets it.
        MyApplication.isVip = "";
        Log.d("lzc", "---------1---------------" + MyApplication.isVip);
        mImg = (ImageView) findViewById(R.id.splash_img);
        txt = (TextView) findViewById(R.id.splash_txt);

        img[0] = "assets://splash.png";
        CommonsUtil.loadImage(img[0], mImg, -1);

        // 2 * 1000 ms gives two seconds; this runs regardless of the HTTP calls, so the next
        // screen can open before login has answered.
        mHandler.postDelayed(mRunnable, 2 * 1000);

        // If nothing is stored, the placeholder account code and a fixed default password are
        // sent, so a login request always goes out.
        String userCode = (String) SharedPreferencesUtils.getParam(mContext, "usercode", "defaultAcc01");
        String userPwd = (String) SharedPreferencesUtils.getParam(mContext, "userpwd", "123456");
        Log.d("audy", ">>>>>>>>>>>>>>>>>>>>>>0>>>>>>>>>>>>>>>>>>>>>");
        doHttpRequest(userCode, userPwd);
    }

    private void doHttpRequest(String userCode, String userPwd) {
        Log.d("audy", ">>>>>>>>>>>>>>>>>1>>>>>>>>>>>>>>>>>>>>>>>>>>");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userCode", userCode);
        // Only the password is URL-encoded; userCode is sent as stored.
        params.put("password", URLEncoder.encode(userPwd));

        // Task id 99 selects the login branch in urlRequestComplete, and the reply is parsed as
        // UserInfo.
        AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 99,
                HttpContants.DOMAIN_GET_LOGIN_URL, Constant.HTTPDATA_USEREAL, params, UserInfo.class,
                AsyncHttpUtil.TASK_DO_GET, mCallBack);
    }

    private void doCommonInfo(String categoryId) {
        Log.d("audy", ">>>>>>>>>>>>>>>>>>>>>2>>>>>>>>>>>>>>>>>>>>>>");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("categoryId", categoryId);
        // Task id 24 selects the category branch in urlRequestComplete, and the reply is parsed as
        // CommonInfo.
        AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 24,
                HttpContants.DOMAIN_GET_COMMON_URL, Constant.HTTPDATA_FIRSTREAL_THENCACHE, params, CommonInfo.class,
                AsyncHttpUtil.TASK_DO_GET, mCallBack);
    }


    @Override
    protected void onDestroy() {
        // Removing the callback stops the navigation from firing after the activity is gone, for
        // example if the user leaves within the two seconds.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void urlRequestComplete(int taskId, T result) {
        // Unlike SearchActivity, the base handler runs after this switch, so the static fields are
        // already set when it runs.
        switch (taskId) {
            case 24:
                CommonInfo mCommonInfo = (CommonInfo) result;
                // Ids are collected only when AndroidUtil.isValidResource accepts the reply.
                if (AndroidUtil.isValidResource(mCommonInfo)) {
                    List<ResourceData> category = mCommonInfo.result.terminalResourceInfoPager.list;
                    for (ResourceData bean : category) {
                        // The list is not cleared here, so each valid reply appends its ids after
                        // any already present.
                        MyApplication.sCategoryList.add(bean.id);
                    }

                }

                break;
            case 99:
                Log.d("audy", ">>>>>>>>>>>>>>>>x>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Login state is reset before the reply is checked, so a failed reply leaves the
                // user logged out with empty start and end times.
                MyApplication.isLogined = false;
                MyApplication.startTime = "";
                MyApplication.endTime = "";

                UserInfo loginInfo = (UserInfo) result;
                // Success means a non-null reply with ret 0 and a non-null result; anything else
                // takes the else branch.
                if (loginInfo != null && loginInfo.ret == 0 && loginInfo.result != null) {
                    MyApplication.headUrl = loginInfo.result.headPicUrl;
                    MyApplication.nickName = loginInfo.result.nickname;
                    MyApplication.psId = loginInfo.result.id;
                    MyApplication.phoneId = loginInfo.result.phone;
                    MyApplication.sexId = loginInfo.result.sex;
                    MyApplication.areaName = loginInfo.result.areaName;

                    // Any non-empty code is saved, including the placeholder, but only a real code
                    // sets isLogined and copies the VIP days and dates.
                    if (!TextUtils.isEmpty(loginInfo.result.userCode)) {
                        if (!loginInfo.result.userCode.equals("defaultAcc01")) {
                            MyApplication.isLogined = true;
                            MyApplication.vipTime = loginInfo.result.effectiveDays;
                            MyApplication.startTime = loginInfo.result.beginTime;
                            MyApplication.endTime = loginInfo.result.endTime;
                        }

                        SharedPreferencesUtils.setParam(mContext, "usercode",
                                loginInfo.result.userCode);

                    }
                    SharedPreferencesUtils.setParam(mContext, "ticket",
                            loginInfo.result.ticket);

                    if (!TextUtils.isEmpty(loginInfo.result.nickname)) {
                        SharedPreferencesUtils.setParam(mContext, "nickname",
                                loginInfo.result.nickname);
                    } else {
                        SharedPreferencesUtils.setParam(mContext, "nickname",
                                "");
                    }

                    // A platform value other than empty or "0" is stored and the stored password
                    // is replaced with a fixed value; otherwise the stored platform is cleared.
                    if (!TextUtils.isEmpty(loginInfo.result.platform) && !loginInfo.result.platform.equals("0")) {
                        SharedPreferencesUtils.setParam(mContext,
                                "platform", loginInfo.result.platform);

                        SharedPreferencesUtils.setParam(mContext, "userpwd",
                                "123456");
                    } else {
                        SharedPreferencesUtils.setParam(mContext,
                                "platform", "");

                    }

                    // This is the value SearchActivity compares with "5" before opening a detail
                    // page.
                    MyApplication.isVip = loginInfo.result.type;

                } else {
                    // On failure, isVip becomes "N" and the stored code is cleared, so a later tap
                    // in SearchActivity goes to login.
                    MyApplication.isVip = "N";
                    SharedPreferencesUtils.setParam(mContext, "usercode", "");
                }
                Log.d("audy", ">>>>>>>>>>>>>>>>>>>>>>>y>>>>>>>>>>>>>>>>>>>>");
                // The category request follows the login reply whether it succeeded or not, always
                // with category "0".
                doCommonInfo("0");
                break;
        }
        super.urlRequestComplete(taskId, result);
    }


}
