/*
 * Hosts the main screen: a pager of four fragments under a bar of four buttons, plus a delayed
 * upgrade check and a double-press back exit. Tapping a bar item moves the pager to that page. The
 * page-change listener then swaps the button backgrounds and turns swiping off on pages 1 and 2
 * and on for pages 0 and 3. One second after onCreate, an upgrade request goes out with task id
 * 14. urlRequestComplete builds an ExitDialog when the server's version code is higher than the
 * installed one.
 */
package com.fenvirio.ps.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.android.mycommons.myinterface.MyDialogInterface;
import com.android.mycommons.view.CustomViewPager;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.dialog.ExitDialog;
import com.fenvirio.ps.android.adapter.MyFragmentPagerAdapter;
import com.fenvirio.ps.android.bean.UpdateInfo;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.fragment.MeFragment;
import com.fenvirio.ps.android.fragment.RecommendFragment;
import com.fenvirio.ps.android.fragment.ShopFragment;
import com.fenvirio.ps.android.fragment.VodFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class PortalActivity extends BaseFragmentActivity {
	private Context mContext;
	private ImageView btn_recommend, btn_live, btn_vod, btn_me;
	private View rel_recommend, rel_live, rel_vod, rel_me;
	/**
	 * Posts the delayed upgrade request; its pending callbacks are removed in onDestroy so the
	 * request is not sent after the activity is gone.
	 */
	private Handler handler = new Handler();
	private RecommendFragment mRecommendFragment = null;
	private VodFragment mVodFragment = null;
	private ShopFragment mShopFragment = null;
	private MeFragment mMeFragment = null;
	private boolean isFrist = false;
	private CustomViewPager mPager;
	private ArrayList<Fragment> fragmentsList;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, PortalActivity.class);
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_portal);
		mContext = this;
		isFrist = true;
		SharedPreferencesUtils.setParam(mContext, "init", false);
		btn_recommend = (ImageView) findViewById(R.id.btn_recommend);
		btn_live = (ImageView) findViewById(R.id.btn_live);
		btn_vod = (ImageView) findViewById(R.id.btn_vod);
		btn_me = (ImageView) findViewById(R.id.btn_me);
		rel_recommend = findViewById(R.id.rel_recommend);
		rel_recommend.setOnClickListener(new ListenerOnClick(0));
		rel_live = findViewById(R.id.rel_live);
		rel_live.setOnClickListener(new ListenerOnClick(1));
		rel_vod = findViewById(R.id.rel_vod);
		rel_vod.setOnClickListener(new ListenerOnClick(2));
		rel_me = findViewById(R.id.rel_me);
		rel_me.setOnClickListener(new ListenerOnClick(3));
		mPager = (CustomViewPager) findViewById(R.id.vPager);
		// The order of this list fixes the page indices 0 to 3 that the bar click handlers and
		// onPageSelected use.
		fragmentsList = new ArrayList<Fragment>();
		mRecommendFragment = new RecommendFragment(mContext);
		mVodFragment = new VodFragment(mContext);
		mShopFragment = new ShopFragment(mContext);
		mMeFragment = new MeFragment(mContext);
		fragmentsList.add(mRecommendFragment);
		fragmentsList.add(mVodFragment);
		fragmentsList.add(mShopFragment);
		fragmentsList.add(mMeFragment);

		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(ListenerPageChange);
		mPager.setCurrentItem(0);

		// 推荐
		btn_recommend.setBackgroundResource(R.drawable.bt1_select);
		Log.d("audy", "currentCode:" + CommonsUtil.getVersionCode(mContext));
		Log.d("audy", "currentName:" + CommonsUtil.getVersionName(mContext));
		// The upgrade check runs one second after creation, sending the installed version code as
		// a string and the version name.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				requestUpdate(String.valueOf(CommonsUtil.getVersionCode(mContext)),
						CommonsUtil.getVersionName(mContext));
			}
		}, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFrist = false;
	}

	/**
	 * 
	 * @param isCan
	 *            是否可以滑动
	 * @param nextPos
	 *            下一页的位置
	 */
	public void setCanScroll(boolean isCan, int nextPos) {
		if (isCan) {
			mPager.setCanScroll(true);
			mPager.setCurrentItem(nextPos);
		} else {
			mPager.setCanScroll(false);
		}
	}

	/**
	 * OnClickListener
	 * 
	 * 
	 */
	public class ListenerOnClick implements View.OnClickListener {
		private int index = 0;

		public ListenerOnClick(int pos) {
			index = pos;
		}

		@Override
		public void onClick(View v) {
			if (index == 1 || index == 2) {// &pos=1 直播 &pos=2点播
				mPager.setCanScroll(false);
			}
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 
	 * on ViewPager Page Change Listener
	 */
	private ViewPager.OnPageChangeListener ListenerPageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				btn_recommend.setBackgroundResource(R.drawable.bt1_select);
				btn_live.setBackgroundResource(R.drawable.bt2);
				btn_vod.setBackgroundResource(R.drawable.bt3);
				btn_me.setBackgroundResource(R.drawable.bt4);
				mPager.setCanScroll(true);
				break;
			case 1:
				btn_recommend.setBackgroundResource(R.drawable.bt1);
				btn_live.setBackgroundResource(R.drawable.bt2_select);
				btn_vod.setBackgroundResource(R.drawable.bt3);
				btn_me.setBackgroundResource(R.drawable.bt4);
				mPager.setCanScroll(false);
				break;
			case 2:
				btn_recommend.setBackgroundResource(R.drawable.bt1);
				btn_live.setBackgroundResource(R.drawable.bt2);
				btn_vod.setBackgroundResource(R.drawable.bt3_select);
				btn_me.setBackgroundResource(R.drawable.bt4);
				mPager.setCanScroll(false);
				break;
			case 3:
				btn_recommend.setBackgroundResource(R.drawable.bt1);
				btn_live.setBackgroundResource(R.drawable.bt2);
				btn_vod.setBackgroundResource(R.drawable.bt3);
				btn_me.setBackgroundResource(R.drawable.bt4_select);
				mPager.setCanScroll(true);
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onResume() {
		// Reloads the value saved under colorValue into MyApplication.sColorV on every resume,
		// falling back to #2f3232, so a value saved elsewhere is picked up on return.
		MyApplication.sColorV = (String) SharedPreferencesUtils.getParam(mContext, "colorValue", "#2f3232");
		super.onResume();

	}

	/**
	 * Sends the version code and name as query parameters; task id 14 routes the UpdateInfo reply
	 * to the matching case in urlRequestComplete.
	 */
	public void requestUpdate(String versionCode, String versionName) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("versionCode", versionCode);
		params.put("versionName", versionName);
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 14,
				HttpContants.DOMAIN_GET_UPGRADE_URL, Constant.HTTPDATA_USEREAL, params, UpdateInfo.class,
				AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	@Override
	protected void onDestroy() {

		Log.d("zzz", "-----------------------portalActivity destroy------");
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

	/**
	 * Back presses are consumed. A press more than 2000 ms after the last recorded one shows a
	 * toast and records the time, and a press within 2000 ms finishes the activity and ends the
	 * process. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms
	 * each show the toast.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 再按一次退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\uff0c\u5373\u5c06\u9000\u51fa", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		switch (taskId) {
		case 14:
			final UpdateInfo mUpdateInfo = (UpdateInfo) result;
			// The dialog is built only for a reply with ret 0, a non-null result and a higher
			// versionCode. For example, installed 12 and server 13 builds it, while server 12 does
			// not.
			if (mUpdateInfo.ret == 0 && mUpdateInfo.result != null && mUpdateInfo.result.versionCode > CommonsUtil.getVersionCode(mContext)) {
				exitDialog = new ExitDialog(this, "\u6709\u6700\u65b0\u7248\u672c" + mUpdateInfo.result.versionName, "\u9700\u8981\u5347\u7ea7?", new MyDialogInterface() {
					@Override
					public void DoThing(int index) {
						exitDialog.dismiss();
						if(index == 1){
							CommonsUtil.UpdateApp(mContext, mActivity, mUpdateInfo.result.path);
						}
					}
				});
			}
			break;
		default:
			break;
		}
		super.urlRequestComplete(taskId, result);
	}
	/**
	 * Kept as a field so the dialog's own listener can dismiss it.
	 */
	private ExitDialog exitDialog;
}
