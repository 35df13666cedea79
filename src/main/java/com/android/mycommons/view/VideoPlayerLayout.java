/*
 * Builds a Vitamio VideoView and a bottom control bar in code, and passes the player's prepared,
 * completion and error events to a PlayerBackInterface. The mode given to PlayStart decides
 * whether a touch shows the bar. While the bar is shown, mProgress refreshes the seek bar and play
 * label each second, and mHide hides the bar after 5 seconds. ZoomEvents on EventBus report that
 * the bar was shown (1), hidden (2) or that the scale button was pressed (3).
 */
package com.android.mycommons.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.mycommons.myinterface.PlayerBackInterface;

import de.greenrobot.event.EventBus;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.ZoomEvent;
import io.vov.vitamio.widget.VideoView;

//播放器: VideoView + 底部控制条(播放/暂停, 回看进度条, 画面比例, 全屏)
public class VideoPlayerLayout extends FrameLayout implements View.OnClickListener {
	private VideoView mVideoView;
	private LinearLayout mController;
	private TextView mPlayBtn, mFullBtn;
	private TextView mAdjustBtn;
	private SeekBar mSeekBar;
	private PlayerBackInterface mCallBack;
	private boolean mFull;
	/**
	 * A value of 1 enables the touch-shown bar with its seek bar; any other value from PlayStart
	 * disables it.
	 */
	private int mShowController;
	private Handler mHandler = new Handler();

	private Runnable mHide = new Runnable() {
		@Override
		public void run() {
			mController.setVisibility(View.GONE);
			// The once-a-second refresh is stopped together with hiding, so the refresh loop ends
			// with the bar.
			mHandler.removeCallbacks(mProgress);
			EventBus.getDefault().post(new ZoomEvent(2));
		}
	};

	private Runnable mProgress = new Runnable() {
		@Override
		public void run() {
			// Durations and positions in milliseconds are cast to int for the seek bar, so seekTo
			// in onStopTrackingTouch gets the same units back.
			mSeekBar.setMax((int) mVideoView.getDuration());
			mSeekBar.setProgress((int) mVideoView.getCurrentPosition());
			mPlayBtn.setText(mVideoView.isPlaying() ? "暂停" : "播放");
			mHandler.postDelayed(this, 1000);
		}
	};

	public VideoPlayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mVideoView = new VideoView(context);
		addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		mController = new LinearLayout(context);
		mController.setBackgroundColor(0x80000000);
		mController.setGravity(Gravity.CENTER_VERTICAL);
		mController.setVisibility(View.GONE);
		mPlayBtn = addButton("暂停");
		mSeekBar = new SeekBar(context);
		mController.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mAdjustBtn = addButton("画面");
		mFullBtn = addButton("全屏");
		addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While the user drags, the pending hide is cancelled so the bar stays up.
				// Releasing seeks to the new position and restarts the 5-second timer.
				mHandler.removeCallbacks(mHide);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mVideoView.seekTo(seekBar.getProgress());
				mHandler.postDelayed(mHide, 5000);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mCallBack != null)
					mCallBack.OnPreparedListener(mp);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mCallBack != null)
					mCallBack.OnCompletionListener(mp);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mCallBack != null)
					mCallBack.OnErrorListener(mp);
				return true;
			}
		});
	}

	private TextView addButton(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		// Converts 10dp to pixels; for example, a density of 2.0 gives 20px of padding.
		int p = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(p, p, p, p);
		tv.setOnClickListener(this);
		mController.addView(tv);
		return tv;
	}

	//showController 1: 回看, 显示进度条; 0: 直播
	public void PlayStart(int showController, String url, long seek, PlayerBackInterface callBack) {
		mCallBack = callBack;
		mShowController = showController;
		// Live mode hides a bar that may still be showing from an earlier replay. Replay mode
		// leaves the bar for the next touch to show.
		if (showController != 1)
			mController.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the seek bar's weighted space, so the buttons stay in
		// place.
		mSeekBar.setVisibility(showController == 1 ? View.VISIBLE : View.INVISIBLE);
		mPlayBtn.setText("暂停");
		mVideoView.setVideoPath(url);
		mVideoView.seekTo(seek);
		mVideoView.start();
	}

	//继续播放(没有播放地址时不做事)
	public void PlayStart() {
		mVideoView.start();
	}

	public void PlayPause() {
		mVideoView.pause();
	}

	public void PlayStop() {
		// Both pending runnables are removed before stopping, so neither touches the stopped
		// player or hides the bar later.
		mHandler.removeCallbacksAndMessages(null);
		mVideoView.stopPlayback();
	}

	public void setSeek(long ms) {
		mVideoView.seekTo(ms);
	}

	public void setAdJust(int resId) {
		mAdjustBtn.setBackgroundResource(resId);
	}

	public VideoView getVideoView() {
		return mVideoView;
	}

	public void FullView() {
		mFull = true;
		mFullBtn.setText("退出全屏");
	}

	public void SmallScale() {
		mFull = false;
		mFullBtn.setText("全屏");
	}

	//回看/点播时点击播放器显示控制条, 5秒后隐藏(直播时用页面自己的按钮栏); 不消费事件, 音量/亮度手势由Activity处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only DOWN events in mode 1 act here. Each tap restarts the 5-second hide, but only a tap
		// on a hidden bar posts ZoomEvent 1 and starts the refresh loop, so taps never stack
		// duplicate loops.
		if (event.getAction() == MotionEvent.ACTION_DOWN && mShowController == 1) {
			if (mController.getVisibility() != View.VISIBLE) {
				mController.setVisibility(View.VISIBLE);
				EventBus.getDefault().post(new ZoomEvent(1));
				mHandler.post(mProgress);
			}
			mHandler.removeCallbacks(mHide);
			mHandler.postDelayed(mHide, 5000);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayBtn) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPlayBtn.setText("播放");
			} else {
				mVideoView.start();
				mPlayBtn.setText("暂停");
			}
		} else if (v == mAdjustBtn) {
			EventBus.getDefault().post(new ZoomEvent(3));
		} else if (v == mFullBtn && getContext() instanceof Activity) {
			((Activity) getContext()).setRequestedOrientation(mFull ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
