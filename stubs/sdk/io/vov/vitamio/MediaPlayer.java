// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer: renders nothing; an http(s) path whose host answers is prepared and plays a clock timeline (duration 0 for a live .m3u8 without shifttime, VOD_DURATION otherwise), anything else answers error.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Position is mBase, set on pause and seek, plus the uptime elapsed since mStartedAt while
 * playing; mEnd runs on the main looper to signal completion once a finite duration is reached.
 */
public class MediaPlayer {
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final long VOD_DURATION = 10 * 60 * 1000;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mPath;
	private boolean mPrepared, mPlaying, mReleased;
	private long mDuration, mBase, mStartedAt;
	private OnPreparedListener mOnPrepared;
	private OnCompletionListener mOnCompletion;
	private OnErrorListener mOnError;

	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			mBase = mDuration;
			mPlaying = false;
			if (mOnCompletion != null)
				mOnCompletion.onCompletion(MediaPlayer.this);
		}
	};

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) {
		mPath = path;
	}

	public void prepareAsync() {
		final String path = mPath;
		new Thread() {
			@Override
			public void run() {
				final boolean ok = reachable(path);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mReleased)
							return;
						if (!ok) {
							if (mOnError != null)
								mOnError.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
							return;
						}
						mPrepared = true;
						mDuration = !path.contains("shifttime") && path.split("\\?")[0].endsWith(".m3u8") ? 0 : VOD_DURATION;
						if (mOnPrepared != null)
							mOnPrepared.onPrepared(MediaPlayer.this);
					}
				});
			}
		}.start();
	}

	private static boolean reachable(String path) {
		if (path == null || !path.matches("(?i)https?://.+"))
			return false;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			// Any HTTP status, even 404, counts as reachable here, so only a connection or
			// protocol failure leads to onError.
			c.getResponseCode();
			c.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void start() {
		if (!mPrepared || mPlaying)
			return;
		mPlaying = true;
		mStartedAt = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	public void pause() {
		if (!mPlaying)
			return;
		mBase = getCurrentPosition();
		mPlaying = false;
		mHandler.removeCallbacks(mEnd);
	}

	public void stop() {
		pause();
		mPrepared = false;
	}

	public void release() {
		stop();
		mReleased = true;
	}

	public void seekTo(long msec) {
		mBase = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
		mStartedAt = SystemClock.uptimeMillis();
		if (mPlaying)
			scheduleEnd();
	}

	private void scheduleEnd() {
		mHandler.removeCallbacks(mEnd);
		if (mDuration > 0)
			mHandler.postDelayed(mEnd, mDuration - getCurrentPosition());
	}

	public long getCurrentPosition() {
		long p = mBase + (mPlaying ? SystemClock.uptimeMillis() - mStartedAt : 0);
		return mDuration > 0 ? Math.min(p, mDuration) : p;
	}

	public long getDuration() {
		return mDuration;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * The size is fixed once prepared, unlike Vitamio, which reports the stream's real dimensions.
	 */
	public int getVideoWidth() {
		return mPrepared ? 1280 : 0;
	}

	public int getVideoHeight() {
		return mPrepared ? 720 : 0;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPrepared = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletion = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnError = l;
	}
}
