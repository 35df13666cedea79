/*
 * Plays a live channel stream in a VideoPlayerLayout and adds touch controls, orientation
 * switching and a five-day schedule pager. onCreate reads resourceId and programName from the
 * intent and sends two async requests, one for the play address and one for favorite status. Their
 * responses come back through urlRequestComplete, keyed by task ids 82, 11 and 10; the
 * play-address response fills the quality list textS and starts playback. EventBus delivers
 * NetEvent, which retries the requests when the network returns, and ZoomEvent, which shows or
 * hides the header or cycles the layout. The static mContext and isShowMediaController are shared
 * with the static requestPlayAddr, and mRunnable, posted on mHandler, is the single auto-hide
 * timer for the overlays.
 */
package com.fenvirio.ps.android.activity.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.android.mycommons.myinterface.PlayerBackInterface;
import com.android.mycommons.myinterface.RecBackInterface;
import com.android.mycommons.view.VideoPlayerLayout;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseFragmentActivity;
import com.fenvirio.ps.android.activity.mall.MallListActivity;
import com.fenvirio.ps.android.bean.EpgBean;
import com.fenvirio.ps.android.bean.PlayBean;
import com.fenvirio.ps.android.bean.PlayUrlInfo;
import com.fenvirio.ps.android.bean.TabItemBean;
import com.fenvirio.ps.android.bean.event.NetEvent;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.entify.FavoriteInfo;
import com.fenvirio.ps.android.entify.FavoriteReportInfo;
import com.fenvirio.ps.android.utils.AndroidUtil;
import com.fenvirio.ps.android.utils.DialogUtil;
import com.fenvirio.ps.android.utils.NetUtil;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.adapter.TabLiveAdapter;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.ZoomEvent;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DetailLiveActivity extends BaseFragmentActivity
{
    /**
     * 上下文
     */
    private static Context mContext;
    
    /**
     * 手势监听
     */
    private GestureDetector mGestureDetector;
    
    /**
     * 音频设置
     */
    private AudioManager mAudioManager;
    /**
     * Maximum volume
     */
    private int mMaxVolume;
    
    /**
     * Current volume
     */
    private int mVolume = -1;
    /**
     * Current brightness
     */
    private float mBrightness = -1f;
    /**
     * Current video layout mode (0-3)
     */
    private int mLayout = VideoView.VIDEO_LAYOUT_ZOOM;
    
    /**
     * 进度百分比
     */
    private ImageView mOperationPercent;
    
    /**
     * 进度条背景
     */
    private ImageView mOperationBg;
    /**
     * 滑动进度文字
     */
    private TextView mSpeedTx;
    /**
     * 滑动速度
     */
    private int mSpeed;
    private long mVideo_start_length;
    /**
     * 错误界面
     */
    private View notData;
    /**
     * 显示操作时间背景
     */
    private View mVolumeBrightnessLayout;
    
    /**
     * 视频播放容器
     */
    private VideoPlayerLayout mVideoPlayerLayout;
    
    /**
     * Header bar; touches on the player show it, and mRunnable or a ZoomEvent of type 2 hides it.
     */
    private View mHeadBar;
    /**
     * Bottom button bar; it stays hidden while isShowMediaController is above zero.
     */
    private View mButtonBar;
    /**
     * Static 0/1 mode flag. requestPlayAddr sets 1 for a status ending in "1" and 0 for one ending
     * in "2". urlRequestComplete resets it to 0, then sets 1 when the URL contains "shifttime".
     * The value is passed to PlayStart and read by the player touch listener.
     */
    private static int isShowMediaController = 0;
    /**
     * 操作提示
     */
    private TextView operation_info;
    /**
     * Main-thread handler that owns the single pending mRunnable; every caller removes it before
     * posting it again, so only the latest delay counts.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Auto-hide step that hides the operation hint, the header and the button bar together;
     * setOperationInfo therefore also hides the bars when its delay expires.
     */
    private Runnable mRunnable = new Runnable()
    {
        
        @Override
        public void run()
        {
            
            operation_info.setVisibility(View.GONE);
            
            mHeadBar.setVisibility(View.GONE);
            mButtonBar.setVisibility(View.GONE);
            
        }
        
    };
    
    /**
     * Title from the intent extras; shown in the header and sent as the favorite report title.
     */
    private String programName;
    /**
     * Channel id from the intent extras; it keys the play-address, favorite and schedule requests.
     */
    private String resourceId;
    /**
     * Alternative stream URLs from the play-address response; they become entries in textS.
     */
    private String playURLHigh;
    private String playURLMid;
    /**
     * 地址
     */
    private String mPlay_Url;
    
    /**
     * Any message hides the volume/brightness panel; endGesture sends message 0 after 500 ms.
     */
    private Handler mDismissHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            mVolumeBrightnessLayout.setVisibility(View.GONE);
        }
    };
    private View tanmu;
    private View myprice;
    private ViewPager pager;
    private TabLiveAdapter adapter;
    List<EpgBean> epgList;
    
    /**
     * 启动本页面
     */
    public static void startActivity(Context context, String resourceId, String programName)
    {
        
        // The extra keys here must match the ones onCreate reads back with getStringExtra.
        Intent intent = new Intent(context, DetailLiveActivity.class);
        
        intent.putExtra("resourceId", resourceId);
        
        intent.putExtra("programName", programName);
        
        context.startActivity(intent);
    }
    
    /**
     * Called on the main thread by EventBus while registered. NO_NETWORK shows the error view. Any
     * other type hides it and, only when resourceId is non-empty, requests the live address
     * (status "2") and the favorite list again.
     */
    public void onEventMainThread(NetEvent event)
    {
        if (event.type == NetEvent.NO_NETWORK)
        {
            notData.setVisibility(View.VISIBLE);
        }
        else
        {
            notData.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(resourceId))
            {
                requestPlayAddr(resourceId, "2", 0L, 0L);
                requestCollectList(resourceId);
            }
        }
    }
    
    /**
     * Type 1 shows the header, type 2 hides it, and type 3 cycles the layout the same way the
     * adjust button does; other types are ignored.
     */
    public void onEventMainThread(ZoomEvent event)
    {
        if (event.type == 1)
        {
            findViewById(R.id.headbar).setVisibility(View.VISIBLE);
        }
        else if (event.type == 2)
        {
            findViewById(R.id.headbar).setVisibility(View.GONE);
        }
        else if (event.type == 3)
        {
            clickAdjust();
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be set before requestPlayAddr runs below, because that static method passes
        // mContext to the HTTP helper.
        mContext = this;
        setContentView(R.layout.live_details);
        notData = findViewById(R.id.not_net);
        notData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Above API 10 the general settings screen opens; on API 10 and lower the wireless
                // settings screen opens.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                else
                {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        // Shows the offline view at start; a later NetEvent hides it once the network is back.
        if (!NetUtil.checkNet(mContext))
        {
            notData.setVisibility(View.VISIBLE);
        }
        
        // 手势
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView)findViewById(R.id.operation_bg);
        mOperationPercent = (ImageView)findViewById(R.id.operation_percent);
        mSpeedTx = (TextView)findViewById(R.id.speed);
        
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The music-stream maximum scales a swipe fraction into volume steps in onVolumeSlide.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The detector only sees events that onTouchEvent forwards to it.
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        // 操作提示
        operation_info = (TextView)findViewById(R.id.operation_info);
        mHeadBar = findViewById(R.id.headbar);
        
        mButtonBar = findViewById(R.id.headbutton);
        
        mVideoPlayerLayout = (VideoPlayerLayout)findViewById(R.id.detail_liveplayerLayout);
        
        if (getIntent() != null)
        {
            resourceId = getIntent().getStringExtra("resourceId");
            programName = getIntent().getStringExtra("programName");
            
            // Status "2" makes requestPlayAddr ask for playType 2, the live stream, with no time
            // range.
            requestPlayAddr(resourceId, "2", 0L, 0L);
            
            requestCollectList(resourceId);
        }
        // 标题
        
        final TextView tx = (TextView)findViewById(R.id.txt_programname);
        // Leaves the layout's default title when the extra is missing or empty.
        if (!TextUtils.isEmpty(programName))
        {
            tx.setText(programName);
        }
        
        final View imgback = findViewById(R.id.img_back);
        imgback.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // In landscape, back first returns to portrait, the same rule onBackPressed
                // applies; only in portrait does it close the screen.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else
                {
                    finish();
                }
            }
        });
        
        final View fullView = findViewById(R.id.fullview);
        
        fullView.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Toggles between requested landscape and portrait; onConfigurationChanged then
                // resizes the player.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                
            }
        });
        
        final View adjustview = findViewById(R.id.adjustview);
        adjustview.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                clickAdjust();
            }
        });
        
        tanmu = findViewById(R.id.tanmu);
        tanmu.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
            }
        });
        
        myprice = findViewById(R.id.myprice);
        myprice.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // A view keeps only one click listener, and the listener set on myprice further
                // down replaces this one.
                CommonsUtil.showToast(mContext, "正在开发中敬请期待!", 3);
                
            }
        });
        
        // Must be registered before events can reach the onEventMainThread methods; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mVideoPlayerLayout.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // On each press the bars are shown, except in mode 1 where only the button bar is
                // hidden and the header is left as it is. The 10-second hide timer then restarts.
                // Returning false lets the player still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (isShowMediaController > 0)
                    {
                        mButtonBar.setVisibility(View.GONE);
                    }
                    else
                    {
                        mHeadBar.setVisibility(View.VISIBLE);
                        mButtonBar.setVisibility(View.VISIBLE);
                    }
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 10000);
                }
                return false;
            }
        });
        // First auto-hide fires 5 s after creation unless a touch restarts the timer.
        mHandler.postDelayed(mRunnable, 5000);
        
        final View imgCol = findViewById(R.id.img_col);
        imgCol.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                requestCollectReport();
            }
        });
        
        // Five schedule tabs with day offsets -2 to 2, each carrying the same resourceId; index 2
        // is offset 0.
        List<TabItemBean> data = new ArrayList<TabItemBean>();
        data.add(new TabItemBean(-2, "前天", resourceId));
        data.add(new TabItemBean(-1, "昨天", resourceId));
        data.add(new TabItemBean(0, "今天", resourceId));
        data.add(new TabItemBean(1, "明天", resourceId));
        data.add(new TabItemBean(2, "后天", resourceId));
        adapter = new TabLiveAdapter(getSupportFragmentManager(), data, mContext);
        pager = (ViewPager)findViewById(R.id.pager);
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // Opens on index 2, the middle tab with offset 0.
        pager.setCurrentItem(2);
        
        // Replaces the toast listener set on myprice earlier, so a tap opens MallListActivity.
        findViewById(R.id.myprice).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                MallListActivity.startActivity(mContext);
                
            }
        });
        
    }
    
    /**
     * Reaches the activity only for touches no view consumed. The gesture detector gets the event
     * first. If the detector does not report it handled, ACTION_UP ends any volume/brightness
     * gesture and the event falls back to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = mGestureDetector.onTouchEvent(event);
        
        if (!result)
        {
            // Masking drops the pointer index bits, so the check matches ACTION_UP for any pointer
            // encoding.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_UP:
                    endGesture();
                    break;
            }
            
            result = super.onTouchEvent(event);
        }
        
        return result;
    }
    
    /**
     * Resets both baselines to -1 so the next swipe re-reads the current volume or brightness.
     * removeMessages keeps only one pending hide, which fires 500 ms after the last release.
     */
    private void endGesture()
    {
        mVolume = -1;
        mBrightness = -1f;
        
        // 隐藏
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
        
    }
    
    /**
     * 按下Adjust按钮(调节视频大小按钮)
     */
    private void clickAdjust()
    {
        // Cycles the layout mode. With ORIGIN, SCALE, STRETCH and ZOOM numbered 0 to 3, as the
        // mLayout note says, ZOOM wraps to ORIGIN and every other mode moves up one. Starting from
        // ZOOM, successive presses give ORIGIN, SCALE, STRETCH, then ZOOM again.
        if (mLayout == VideoView.VIDEO_LAYOUT_ZOOM)
        {
            mLayout = VideoView.VIDEO_LAYOUT_ORIGIN;
        }
        else
        {
            mLayout++;
        }
        // mLayout has already advanced at this point, even when no player layout exists.
        if (mVideoPlayerLayout != null)
        {
            switch (mLayout)
            {
                case VideoView.VIDEO_LAYOUT_ORIGIN:
                    setOperationInfo(mContext.getString(R.string.video_original), 500L);
                    findViewById(R.id.img_adjust).setBackgroundResource(
                            R.drawable.mediacontroller_sreen_size_100);
                    break;
                case VideoView.VIDEO_LAYOUT_SCALE:
                    setOperationInfo(mContext.getString(R.string.video_fit_screen), 500L);
                    findViewById(R.id.img_adjust).setBackgroundResource(
                            R.drawable.mediacontroller_screen_fit);
                    break;
                case VideoView.VIDEO_LAYOUT_STRETCH:
                    setOperationInfo(mContext.getString(R.string.video_stretch), 500L);
                    findViewById(R.id.img_adjust).setBackgroundResource(
                            R.drawable.mediacontroller_screen_size);
                    break;
                case VideoView.VIDEO_LAYOUT_ZOOM:
                    setOperationInfo(mContext.getString(R.string.video_crop), 500L);
                    findViewById(R.id.img_adjust).setBackgroundResource(
                            R.drawable.mediacontroller_sreen_size_crop);
                    break;
            }
            // Applies the new mode to the running VideoView after the hint and icon update.
            mVideoPlayerLayout.getVideoView().setVideoLayout(mLayout, 0);
        }
    }
    
    /**
     * 显示操作提示
     * 
     * @param title
     */
    private void setOperationInfo(String title, long time)
    {
        
        // 显示提示文字
        operation_info.setVisibility(View.VISIBLE);
        // Shows the text, then restarts the shared timer with this delay; when it fires, the hint
        // and both bars are hidden.
        operation_info.setText(title);
        
        operation_info.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, time);
        
    }
    
    /**
     * 滑动改变声音大小
     * 
     * @param percent
     */
    private void onVolumeSlide(float percent)
    {
        // The first call of a gesture captures the current music volume as the baseline and shows
        // the panel with the volume background; later calls reuse that baseline until endGesture
        // resets it.
        if (mVolume == -1)
        {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
            {
                mVolume = 0;
            }
            mSpeedTx.setText("");
            findViewById(R.id.jindu).setVisibility(View.VISIBLE);
            // 显示
            mOperationBg.setImageResource(R.drawable.video_volumn_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        
        // percent is the swipe as a fraction of screen height, positive upward. With max 15,
        // baseline 5 and percent 0.2, index = 3 + 5 = 8. With percent -0.1, (int)(-1.5) truncates
        // to -1 and gives 4. Results are clamped to [0, max].
        int index = (int)(mMaxVolume * percent) + mVolume;
        if (index > mMaxVolume)
        {
            index = mMaxVolume;
        }
        else if (index < 0)
        {
            index = 0;
        }
        
        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        
        // 变更进度条
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // Bar width scales with the volume; with a full width of 200 px and 8 of 15, 200*8/15
        // gives 106 in integer arithmetic.
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);
    }
    
    /***
     * 亮度控制
     * 
     * @param percent
     */
    private void onBrightnessSlide(float percent)
    {
        // The first call of a gesture takes the window brightness as the baseline. A value of zero
        // or below, including the negative "follow system" default, becomes 0.5. A positive value
        // under 0.01 is raised to 0.01.
        if (mBrightness < 0)
        {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
            {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f)
            {
                mBrightness = 0.01f;
            }
            mSpeedTx.setText("");
            findViewById(R.id.jindu).setVisibility(View.VISIBLE);
            // 显示
            mOperationBg.setImageResource(R.drawable.video_brightness_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // The new level is baseline plus the swipe fraction, clamped to [0.01, 1]. For example,
        // 0.5 plus an upward swipe of 0.3 gives 0.8, and the bar becomes 0.8 of its full width
        // (160 of 200 px).
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
        {
            lpa.screenBrightness = 1.0f;
        }
        else if (lpa.screenBrightness < 0.01f)
        {
            lpa.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lpa);
        
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = (int)(findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
        mOperationPercent.setLayoutParams(lp);
        
    }
    
    /**
     * Maps double taps and vertical swipes on the screen edges to player controls; every onScroll
     * branch returns the default result.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            // A double tap cycles the video layout, the same as the adjust button.
            clickAdjust();
            
            return true;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // e1 is the press that started the scroll, so the zone and the baseline come from the
            // starting point while y follows the finger. Moving from 600 to 400 on a 1000 px tall
            // display gives (600-400)/1000 = 0.2.
            float mOldX = e1.getX(), mOldY = e1.getY();
            int y = (int)e2.getRawY();
            Display disp = getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();
            
            // A press in the right fifth of the width controls volume and one in the left fifth
            // controls brightness; swipes that start in the middle three fifths change nothing
            // here.
            if (mOldX > windowWidth * 4.0 / 5)
            // 右边滑动
            {
                onVolumeSlide((mOldY - y) / windowHeight);
                // The default onScroll result is false, so onTouchEvent still handles ACTION_UP
                // and calls endGesture.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            else if (mOldX < windowWidth / 5.0)
            { // 左边滑动
                onBrightnessSlide((mOldY - y) / windowHeight);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            else if (Math.abs(distanceX) > Math.abs(distanceY))
            {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
    
    /**
     * 滑动改变播放进度 毫秒
     */
    private void onVideoSpeed(float distanceX)
    {
        long mVideo_total_length = mVideoPlayerLayout.getVideoView().getDuration();
        String total_length = length2time(mVideo_total_length);
        long mVideo_current_length = mVideoPlayerLayout.getVideoView().getCurrentPosition();
        // 减少
        if (distanceX > 0)
        {
            mSpeed--;
        }
        // 加
        else if (distanceX < 0)
        {
            mSpeed++;
        }
        
        int offset = mSpeed * 1000;
        mVideo_start_length = offset + mVideo_current_length;
        // 当前播放时间大于总时间 //当前播放时间小于0
        if (mVideo_start_length >= mVideo_total_length)
        {
            mVideo_start_length = mVideo_total_length;
        }
        else if (mVideo_start_length <= 0)
        {
            mVideo_start_length = 0;
        }
        String start_length = length2time(mVideo_start_length);
        
        findViewById(R.id.jindu).setVisibility(View.GONE);
        // 显示
        mOperationBg.setImageResource(R.drawable.touming);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        // 播放器执行seekto方法
        mVideoPlayerLayout.setSeek(mVideo_start_length);
        mSpeedTx.setText(start_length);
        
        Log.d("sss", ">>>>>>>>>>>>>>>>>" + start_length);
    }
    
    /**
     * @param length 毫秒
     */
    private String length2time(long length)
    {
        // Integer division drops milliseconds. For 3,725,000 ms: 3725 s, 62 min, 1 h; after the
        // modulo steps the result is "01:02:05". Hours are not wrapped, so lengths of 100 hours or
        // more print three digits.
        long seconds = (length / 1000); // 单位换为秒
        long minute = (seconds / 60); // 单位换为分钟，秒
        long hour = (minute / 60); // 时
        
        seconds = seconds % 60;
        minute = (minute % 60); // 分钟
        
        // 注意不足两位的补齐两位
        return String.format("%02d:%02d:%02d", hour, minute, seconds);
    }
    
    @Override
    public void onBackPressed()
    {
        // Leaving landscape takes priority over leaving the screen; a second back press in
        // portrait finishes it.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns whole epoch seconds as a
     * string. Any exception during parsing, including a null or malformed input, is swallowed and
     * gives "0".
     */
    public static String formatDate(String dateStr)
    {
        
        String strTime = null;
        
        Date d = null;
        try
        {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d = Datet(sf.parse(dateStr));
        }
        catch (Exception e)
        {
            
        }
        
        strTime = String.valueOf(d == null ? 0 : d.getTime() / 1000);
        
        return strTime;
    }
    
    private static Date Datet(Date date)
    {
        // The java.sql.Date keeps the same millisecond value, so getTime in formatDate is
        // unaffected.
        return new java.sql.Date(date.getTime());
    }
    
    public void setFullScreen()
    {
        // Landscape mode: black page background, and both the container and the player fill the
        // parent.
        findViewById(R.id.live_id).setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        mVideoPlayerLayout.FullView();
        findViewById(R.id.rel_video).setLayoutParams(layoutParams);
        mVideoPlayerLayout.setLayoutParams(layoutParams);
    }
    
    public void setNormalScreen()
    {
        // Portrait mode: the player returns to full width and a fixed 240 dp height over the light
        // page background.
        findViewById(R.id.live_id).setBackgroundColor(Color.parseColor("#f3f3f3"));
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                AndroidUtil.dip2px(mContext, 240f));
        
        findViewById(R.id.rel_video).setLayoutParams(layoutParams);
        mVideoPlayerLayout.SmallScale();
        mVideoPlayerLayout.setLayoutParams(layoutParams);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Android calls this only for changes the activity declares it handles itself. The current
        // resource configuration decides the layout; orientations other than landscape and
        // portrait leave the layout as it is.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setFullScreen();
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            setNormalScreen();
        }
        
        super.onConfigurationChanged(newConfig);
    }
    
    public void requestCollectList(String resourceId)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("resourceId", resourceId);
        // Task id 11 routes the parsed FavoriteInfo to the matching case in urlRequestComplete.
        // mCallBack comes from the base class and delivers the result there.
        AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 11, HttpContants.DOMAIN_GET_COLLECTLIST_URL,
                Constant.HTTPDATA_USEREAL, params, FavoriteInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
    }
    
    public void requestCollectReport()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("assetId", resourceId);
        params.put("episodeId", "1");
        params.put("playType", "2");
        params.put("title", programName);
        // Task id 10 reports this channel as a favorite with a fixed episode "1" and play type
        // "2"; the response sets the icon in urlRequestComplete.
        AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 10,
                HttpContants.DOMAIN_GET_COLLECTREPORT_URL, Constant.HTTPDATA_USEREAL, params,
                FavoriteReportInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
    }
    
    /**
     * Static, so mContext and mCallBack must both be usable without an instance; the onCreate
     * assignment must already have run.
     */
    public static void requestPlayAddr(String resourceId, String playStatus, long startTime, long endTime)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("resourceId", resourceId);
        // Only the last character of the status matters. "1" asks for playType 3 with the given
        // start and end times and sets mode 1. "2" asks for playType 2 and sets mode 0. Any other
        // ending sends only resourceId and leaves the mode unchanged.
        if (playStatus.endsWith("1"))
        {
            Log.d("audy", "playUrl: backup");
            isShowMediaController = 1;
            params.put("playType", 3);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        else if (playStatus.endsWith("2"))
        {
            Log.d("audy", "playUrl: playing");
            isShowMediaController = 0;
            params.put("playType", 2);
        }
        
        // Task id 82 routes the PlayUrlInfo response to the playback branch of urlRequestComplete.
        AsyncHttpUtil.getInstance().doHttpTask(mContext, 82, HttpContants.DOMAIN_GET_PLAYURL_URL,
                Constant.HTTPDATA_USEREAL, params, PlayUrlInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
    }
    
    @Override
    protected void onPause()
    {
        // Playback pauses before the activity pauses and restarts in onResume.
        mVideoPlayerLayout.PlayPause();
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        mVideoPlayerLayout.PlayStart();
        super.onResume();
    };
    
    @Override
    protected void onDestroy()
    {
        // Stops the player and unregisters from EventBus so no event reaches a destroyed activity.
        mVideoPlayerLayout.PlayStop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    @Override
    public <T> void urlRequestComplete(int taskId, T result)
    {
        super.urlRequestComplete(taskId, result);
        // Dispatches on the id each request passed to the HTTP helper; unknown ids are ignored
        // after the base handling.
        switch (taskId)
        {
            case 11:
                FavoriteInfo mFavoriteInfo = (FavoriteInfo)result;
                if (mFavoriteInfo != null)
                {
                    // The icon shows "favorited" only when ret is 0 and the list has at least one
                    // entry; a null response leaves the icon unchanged.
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
                    // A successful report (ret 0) marks the channel as favorited; any other ret
                    // shows the plain icon.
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
                // Playback starts only when ret is 0 and the nested URL object exists; otherwise
                // nothing changes.
                if (mPlayUrl != null && mPlayUrl.ret == 0 && mPlayUrl.result != null
                        && mPlayUrl.result.playURL != null)
                {
                    mPlay_Url = mPlayUrl.result.playURL.playURL;
                    playURLMid = mPlayUrl.result.playURL.playURLMid;
                    playURLHigh = mPlayUrl.result.playURL.playURLHigh;
                    // Rebuilds the quality choices from scratch each time, in the order smooth,
                    // standard, high, and skips any empty URL.
                    textS.clear();
                    if (!TextUtils.isEmpty(mPlay_Url))
                    {
                        textS.add(new PlayBean("流畅", mPlay_Url));
                    }
                    if (!TextUtils.isEmpty(playURLMid))
                    {
                        textS.add(new PlayBean("标清", playURLMid));
                    }
                    if (!TextUtils.isEmpty(playURLHigh))
                    {
                        textS.add(new PlayBean("高清", playURLHigh));
                    }
                    
                    isShowMediaController = 0;
                    // indexOf greater than 0 needs the substring after the first character; in
                    // that mode the button bar is hidden and the touch listener keeps it hidden.
                    if (mPlay_Url != null && mPlay_Url.indexOf("shifttime") > 0)
                    {
                        isShowMediaController = 1;
                        mButtonBar.setVisibility(View.GONE);
                        Log.d("audy", "++++++++backup+++++++++");
                    }
                    Log.d("audy", "++++++++isShowMediaController+++++++++" + isShowMediaController);
                    // Starts the main URL with the current mode flag and a start position of 0;
                    // the callbacks below run on player events.
                    mVideoPlayerLayout.PlayStart(isShowMediaController, mPlay_Url, 0, new PlayerBackInterface()
                    {
                        
                        @Override
                        public void OnPreparedListener(MediaPlayer mp)
                        {
                            notData.setVisibility(View.GONE);
                            // Once prepared, the stream is shown in the fit-screen layout with the
                            // matching icon. mLayout is not changed here, so the next clickAdjust
                            // still steps from its stored value.
                            mVideoPlayerLayout.setAdJust(R.drawable.mediacontroller_screen_fit);
                            mVideoPlayerLayout.getVideoView().setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
                        }
                        
                        @Override
                        public void OnCompletionListener(MediaPlayer mp)
                        {
                            // The completion dialog appears only outside portrait; confirming
                            // returns to portrait and closes it.
                            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                            {
                                dig =
                                        new AlertDialog.Builder(DetailLiveActivity.mContext).setTitle("温馨提示")
                                                .setMessage("播放完毕").setNegativeButton("确认", new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                        dig.dismiss();
                                                    }
                                                }).show();
                            }
                        }
                        
                        @Override
                        public void OnErrorListener(MediaPlayer mp)
                        {
                            // Any player error shows the same toast; the error view is not
                            // changed.
                            CommonsUtil.showToast(mContext, "系统源未接入", 3);
                            
                        }
                        
                    });
                }
                break;
        }
    }
    
    private String Substr(String str, String suff)
    {
        int index = str.lastIndexOf(".");
        
        StringBuilder sb = new StringBuilder(str.substring(0, index));
        
        sb.append(suff).append(str.substring(str.lastIndexOf(".")));
        
        return sb.toString();
    }
    
    /**
     * Quality options offered by the picker in onActionLister; refilled on each play-address
     * response.
     */
    private List<PlayBean> textS = new ArrayList<PlayBean>();
    /**
     * Holds the most recent completion dialog so its button can dismiss it.
     */
    private AlertDialog dig;
    
    /**
     * Dispatches clicks by view id. The quality button opens the picker over textS, and the share
     * button opens the share dialog.
     */
    public void onActionLister(View view)
    {
        switch (view.getId())
        {
        // 切换清晰度
            case R.id.fanyanview:
                DialogUtil.showWindow(view, mContext, textS, this, 1, new RecBackInterface()
                {
                    
                    @Override
                    public void DoFinish(String position)
                    {
                        
                        // The picker's returned string is passed to startPlayer as the stream URL;
                        // empty values are ignored.
                        if (!TextUtils.isEmpty(position))
                        {
                            startPlayer(position);
                        }
                    }
                });
                break;
            // 分享
            case R.id.shareview:
                ShareUtil.getInstance(mContext).showShareDig();
                break;
        }
    }
    
    private void startPlayer(String url)
    {
        
        // Needs a player and a non-empty URL; otherwise the call does nothing.
        if (mVideoPlayerLayout != null && !TextUtils.isEmpty(url))
        {
            
            Log.d("lzc", "player:" + url);
            // Always plays with mode 0 from position 0. Unlike the play-address path, preparing
            // here leaves the video layout as it is.
            mVideoPlayerLayout.PlayStart(0, url, 0, new PlayerBackInterface()
            {
                
                @Override
                public void OnPreparedListener(MediaPlayer mp)
                {
                    notData.setVisibility(View.GONE);
                    
                }
                
                @Override
                public void OnCompletionListener(MediaPlayer mp)
                {
                    // Same rule as the main path: the dialog appears only outside portrait, and
                    // confirming returns to portrait.
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                    {
                        dig =
                                new AlertDialog.Builder(DetailLiveActivity.mContext).setTitle("温馨提示").setMessage("播放完毕")
                                        .setNegativeButton("确认", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                dig.dismiss();
                                            }
                                        }).show();
                    }
                    
                }
                
                @Override
                public void OnErrorListener(MediaPlayer mp)
                {
                    CommonsUtil.showToast(mContext, "系统源未接入", 3);
                    
                }
            });
        }
        
    }
}
