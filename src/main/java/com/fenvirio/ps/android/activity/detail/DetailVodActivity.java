/*
 * Plays episodes of one on-demand programme in a VideoPlayerLayout above four tabs. onCreate
 * requests the episode list (task 18) and the favourite state (task 11). The episode reply builds
 * the tabs and requests the first episode's play address (task 82), whose reply starts playback.
 * Favouriting uses task 10, and every reply arrives in urlRequestComplete, keyed by these ids.
 * EventBus delivers the player's ZoomEvents and SitComPlayEvents, and rotation switches between
 * the 240dp player with tabs and full screen.
 */
package com.fenvirio.ps.android.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.android.mycommons.myinterface.PlayerBackInterface;
import com.android.mycommons.view.VideoPlayerLayout;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseFragmentActivity;
import com.fenvirio.ps.android.bean.PlayUrlInfo;
import com.fenvirio.ps.android.bean.SitcomData;
import com.fenvirio.ps.android.bean.SitcomInfo;
import com.fenvirio.ps.android.bean.TabItemBean;
import com.fenvirio.ps.android.bean.event.SitComPlayEvent;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.entify.FavoriteInfo;
import com.fenvirio.ps.android.entify.FavoriteReportInfo;
import com.fenvirio.ps.android.utils.AndroidUtil;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.adapter.TabVodAdapter;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.ZoomEvent;
import io.vov.vitamio.widget.VideoView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点播详情
 */
public class DetailVodActivity extends BaseFragmentActivity
{
	/**
	 * 视频播放容器
	 */
	private VideoPlayerLayout mVideoPlayerLayout;
	
	private String programName;
	private String resourceId;
	/**
	 * Defaults to "1" and is replaced by each requestPlayAddr call, so a favourite report names
	 * the episode last requested.
	 */
	private String episodeId = "1";
	
	/**
	 * 画面比例: 0 原始 1 适应屏幕 2 拉伸 3 裁剪, 播放器准备好时为1
	 */
	private int mLayout = VideoView.VIDEO_LAYOUT_SCALE;
	/**
	 * Scale button icons, one for each layout value from 0 to 3. The array length also sets where
	 * the cycle in onEventMainThread wraps.
	 */
	private static final int[] ADJUST_ICONS = { R.drawable.mediacontroller_sreen_size_100,
			R.drawable.mediacontroller_screen_fit, R.drawable.mediacontroller_screen_size,
			R.drawable.mediacontroller_sreen_size_crop };
	
	/**
	 * 评论页的Handler
	 */
	private Handler mCommentHandler;
	
	/**
	 * 启动本页面
	 */
	public static void startActivity(Context context, String resourceId, String programName)
	{
		Intent intent = new Intent(context, DetailVodActivity.class);
		intent.putExtra("resourceId", resourceId);
		intent.putExtra("programName", programName);
		context.startActivity(intent);
	}
	
	public void setHandler(Handler handler)
	{
		// Until a handler is set, the send button keeps the typed comment and sends nothing.
		mCommentHandler = handler;
	}
	
	/**
	 * 播放器控制条显示/隐藏时显示/隐藏标题栏, 3: 切换画面比例
	 */
	public void onEventMainThread(ZoomEvent event)
	{
		if (event.type == 3)
		{
			// Steps through the four layouts and wraps: from 3, (3+1)%4 gives 0. The icon and the
			// VideoView layout change together.
			mLayout = (mLayout + 1) % ADJUST_ICONS.length;
			mVideoPlayerLayout.setAdJust(ADJUST_ICONS[mLayout]);
			mVideoPlayerLayout.getVideoView().setVideoLayout(mLayout, 0);
		}
		else
		{
			// Any type other than 1 or 3 hides the title bar.
			findViewById(R.id.headbar).setVisibility(event.type == 1 ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 横屏全屏播放, 竖屏恢复240dp的播放器和页签、评论栏
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		boolean full = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		for (int id : new int[] { R.id.indicator, R.id.pager, R.id.detail_vod_bar })
		{
			findViewById(id).setVisibility(full ? View.GONE : View.VISIBLE);
		}
		View video = findViewById(R.id.rel_video);
		video.getLayoutParams().height = full ? LinearLayout.LayoutParams.MATCH_PARENT : AndroidUtil.dip2px(mContext, 240f);
		video.requestLayout();
		// Updates the full-screen button's label and state, so its next press requests the other
		// orientation.
		if (full)
		{
			mVideoPlayerLayout.FullView();
		}
		else
		{
			mVideoPlayerLayout.SmallScale();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	public void onEventMainThread(SitComPlayEvent event)
	{
		// Type 1 restarts this page with the event's resourceId and programName and closes the
		// current one. Any other type plays another episode here.
		if (event.type == 1)
		{
			startActivity(this, event.resourceId, event.programName);
			finish();
		}
		else
		{
			requestPlayAddr(event.episodeId);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_vod);
		mVideoPlayerLayout = (VideoPlayerLayout)findViewById(R.id.detail_vodplayerLayout);
		resourceId = getIntent().getStringExtra("resourceId");
		programName = getIntent().getStringExtra("programName");
		if (!TextUtils.isEmpty(programName))
		{
			((TextView)findViewById(R.id.txt_programname)).setText(programName);
		}
		// Registered here and unregistered in onDestroy, so events reach the page for its whole
		// life, even while paused.
		EventBus.getDefault().register(this);
		
		requestSitcomList(resourceId);
		requestCollectList(resourceId);
	}
	
	public void onActionLister(View view)
	{
		switch (view.getId())
		{
			case R.id.img_back:
				finish();
				break;
			// 收藏
			case R.id.img_col:
				requestCollectReport();
				break;
			// 发送评论
			case R.id.detail_vod_send:
				EditText edit = (EditText)findViewById(R.id.detail_vod_edit);
				String msg = edit.getText().toString().trim();
				if (TextUtils.isEmpty(msg))
				{
					CommonsUtil.showToast(mContext, "请输入评论内容", 3);
				}
				else if (mCommentHandler != null)
				{
					// The text travels as obj with what 0, and the box is cleared only after a
					// handler has taken it.
					mCommentHandler.sendMessage(Message.obtain(mCommentHandler, 0, msg));
					edit.setText("");
				}
				break;
		}
	}
	
	/**
	 * 剧集列表
	 */
	public void requestSitcomList(String resourceId)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("resourceId", resourceId);
		// Task ids 18, 11, 10 and 82 must match the cases in urlRequestComplete, since replies
		// come back to this activity.
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 18, HttpContants.DOMAIN_GET_SITCOM_URL,
				Constant.HTTPDATA_USEREAL, params, SitcomInfo.class, AsyncHttpUtil.TASK_DO_GET, this);
	}
	
	public void requestCollectList(String resourceId)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("resourceId", resourceId);
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 11, HttpContants.DOMAIN_GET_COLLECTLIST_URL,
				Constant.HTTPDATA_USEREAL, params, FavoriteInfo.class, AsyncHttpUtil.TASK_DO_GET, this);
	}
	
	public void requestCollectReport()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("assetId", resourceId);
		params.put("episodeId", episodeId);
		params.put("playType", "1");
		params.put("title", URLEncoder.encode(programName));
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 10,
				HttpContants.DOMAIN_GET_COLLECTREPORT_URL, Constant.HTTPDATA_USEREAL, params,
				FavoriteReportInfo.class, AsyncHttpUtil.TASK_DO_GET, this);
	}
	
	public void requestPlayAddr(String episodeId)
	{
		// Stored before the request, so the favourite report uses this episode even if the address
		// request fails.
		this.episodeId = episodeId;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("resourceId", resourceId);
		params.put("playType", 1);
		params.put("episodeId", episodeId);
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 82, HttpContants.DOMAIN_GET_PLAYURL_URL,
				Constant.HTTPDATA_USEREAL, params, PlayUrlInfo.class, AsyncHttpUtil.TASK_DO_GET, this);
	}
	
	/**
	 * 四个页签：选集 评论 详情 相关，并播放第一集
	 */
	private void showTabs(List<SitcomData> list)
	{
		List<TabItemBean> data = new ArrayList<TabItemBean>();
		// Only the episode tab gets the list, which is null when the list request failed.
		data.add(new TabItemBean(0, "选集", resourceId, list));
		data.add(new TabItemBean(1, "评论", resourceId));
		data.add(new TabItemBean(2, "详情", resourceId));
		data.add(new TabItemBean(3, "相关", resourceId));
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(new TabVodAdapter(getSupportFragmentManager(), data, mContext));
		((TabPageIndicator)findViewById(R.id.indicator)).setViewPager(pager);
		
		// With no episodes the page still tries episode "1"; otherwise it uses the first entry's
		// id.
		requestPlayAddr(list != null && list.size() > 0 ? String.valueOf(list.get(0).episodeId) : "1");
	}
	
	@Override
	protected void onPause()
	{
		// Playback pauses with the activity and resumes in onResume. The first onResume runs
		// before any play address has arrived.
		mVideoPlayerLayout.PlayPause();
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		mVideoPlayerLayout.PlayStart();
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the player and clears its pending bar runnables before the page goes away.
		mVideoPlayerLayout.PlayStop();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void urlRequestException(int taskId, int errorCode, String errorName)
	{
		if (taskId == 18)
		{
			// A failed episode list still builds the tabs and requests a default episode, so the
			// player can still start.
			showTabs(null);
		}
	}
	
	@Override
	public <T> void urlRequestComplete(int taskId, T result)
	{
		super.urlRequestComplete(taskId, result);
		switch (taskId)
		{
			case 18:
				SitcomInfo mSitcomInfo = (SitcomInfo)result;
				// Any failed reply (null, non-zero ret or no result) gives a null list, which
				// showTabs handles.
				showTabs(mSitcomInfo != null && mSitcomInfo.ret == 0 && mSitcomInfo.result != null ? mSitcomInfo.result.list
						: null);
				break;
			case 11:
				FavoriteInfo mFavoriteInfo = (FavoriteInfo)result;
				if (mFavoriteInfo != null)
				{
					// A non-empty list in the favourite reply marks the programme as already
					// favourited.
					if (mFavoriteInfo.ret == 0 && mFavoriteInfo.result != null && mFavoriteInfo.result.list != null
							&& mFavoriteInfo.result.list.size() > 0)
					{
						findViewById(R.id.img_col).setBackgroundResource(R.drawable.live_col_ed);
					}
					else
					{
						findViewById(R.id.img_col).setBackgroundResource(R.drawable.live_col);
					}
				}
				break;
			case 10:
				FavoriteReportInfo mFavoriteReportInfo = (FavoriteReportInfo)result;
				if (mFavoriteReportInfo != null)
				{
					// ret 0 shows the favourited icon and any other code shows the plain one; a
					// null reply leaves the icon unchanged.
					if (mFavoriteReportInfo.ret == 0)
					{
						findViewById(R.id.img_col).setBackgroundResource(R.drawable.live_col_ed);
					}
					else
					{
						findViewById(R.id.img_col).setBackgroundResource(R.drawable.live_col);
					}
				}
				break;
			case 82:
				PlayUrlInfo mPlayUrl = (PlayUrlInfo)result;
				if (mPlayUrl != null && mPlayUrl.ret == 0 && mPlayUrl.result != null
						&& mPlayUrl.result.playURL != null)
				{
					// Mode 1 enables the replay control bar with its seek bar, and playback starts
					// from position 0.
					mVideoPlayerLayout.PlayStart(1, mPlayUrl.result.playURL.playURL, 0, new PlayerBackInterface()
					{
						
						@Override
						public void OnPreparedListener(MediaPlayer mp)
						{
							// Each prepare resets the scale to layout 1, so the icon and the view
							// match for the new video.
							mLayout = VideoView.VIDEO_LAYOUT_SCALE;
							mVideoPlayerLayout.setAdJust(ADJUST_ICONS[mLayout]);
							mVideoPlayerLayout.getVideoView().setVideoLayout(mLayout, 0);
						}
						
						@Override
						public void OnCompletionListener(MediaPlayer mp)
						{
							CommonsUtil.showToast(mContext, "播放完毕", 3);
						}
						
						@Override
						public void OnErrorListener(MediaPlayer mp)
						{
							CommonsUtil.showToast(mContext, "系统源未接入", 3);
						}
					});
				}
				break;
		}
	}
}
