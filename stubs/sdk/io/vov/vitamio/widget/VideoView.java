// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView: draws nothing; drives the stand-in MediaPlayer and sizes itself by setVideoLayout.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	private MediaPlayer mMediaPlayer;
	private boolean mPrepared, mStartWhenPrepared;
	private long mSeekWhenPrepared;
	private int mVideoLayout = VIDEO_LAYOUT_SCALE;
	private float mAspectRatio;
	private MediaPlayer.OnPreparedListener mOnPrepared;
	private MediaPlayer.OnCompletionListener mOnCompletion;
	private MediaPlayer.OnErrorListener mOnError;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(String path) {
		stopPlayback();
		mMediaPlayer = new MediaPlayer(getContext());
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				requestLayout();
				if (mOnPrepared != null)
					mOnPrepared.onPrepared(mp);
				if (mSeekWhenPrepared > 0)
					mp.seekTo(mSeekWhenPrepared);
				if (mStartWhenPrepared)
					mp.start();
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mOnCompletion != null)
					mOnCompletion.onCompletion(mp);
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// When no listener handles the error, nothing more happens here, whereas Vitamio's
				// VideoView then shows an error dialog if the view is attached to a window.
				return mOnError != null && mOnError.onError(mp, what, extra);
			}
		});
		mMediaPlayer.setDataSource(path);
		mMediaPlayer.prepareAsync();
	}

	public void start() {
		if (mPrepared)
			mMediaPlayer.start();
		else if (mMediaPlayer != null)
			mStartWhenPrepared = true;
	}

	public void pause() {
		mStartWhenPrepared = false;
		if (mPrepared)
			mMediaPlayer.pause();
	}

	public void stopPlayback() {
		if (mMediaPlayer != null)
			mMediaPlayer.release();
		mMediaPlayer = null;
		mPrepared = mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
	}

	public void seekTo(long msec) {
		if (mPrepared)
			mMediaPlayer.seekTo(msec);
		else
			mSeekWhenPrepared = msec;
	}

	/**
	 * Gives 0 before preparation, whereas Vitamio's VideoView gives -1.
	 */
	public long getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	//0 原始, 1 适应, 2 拉伸, 3 裁剪; aspectRatio 0 为视频本身比例
	public void setVideoLayout(int layout, float aspectRatio) {
		mVideoLayout = layout;
		mAspectRatio = aspectRatio;
		requestLayout();
	}

	/**
	 * Sizing happens here from the parent's measure spec, whereas Vitamio's setVideoLayout sets
	 * the view's layout params from the screen size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		int vw = mPrepared ? mMediaPlayer.getVideoWidth() : 0, vh = mPrepared ? mMediaPlayer.getVideoHeight() : 0;
		if (vw > 0 && vh > 0 && w > 0 && h > 0 && mVideoLayout != VIDEO_LAYOUT_STRETCH) {
			float ar = mAspectRatio > 0 ? mAspectRatio : (float) vw / vh;
			boolean wide = (float) w / h > ar;
			if (mVideoLayout == VIDEO_LAYOUT_ORIGIN && vw < w && vh < h) {
				w = (int) (vh * ar);
				h = vh;
			} else if ((mVideoLayout == VIDEO_LAYOUT_ZOOM) == wide) {
				h = (int) (w / ar);
			} else {
				w = (int) (h * ar);
			}
		}
		setMeasuredDimension(w, h);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPrepared = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletion = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnError = l;
	}
}
