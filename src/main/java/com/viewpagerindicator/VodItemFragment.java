/*
 * Shows a recommendation page for a resource id taken from the fragment arguments. Depending on
 * the first category's layout name, the page holds either an auto-advancing image carousel with
 * dot indicators, a title and rows of recommendation views, or a list of short-clip views.
 * onCreateView reuses a cached view, restarts the carousel timer and issues request task 25.
 * urlRequestComplete then builds the page from the returned categories. ImageHandler advances the
 * pager every 3000 ms, while the page-change listener, onPause and onResume send it messages that
 * stop, restart or resynchronise the loop.
 */
package com.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.adapter.LoopPlayAdapter;
import com.fenvirio.ps.android.bean.common.CommonInfo;
import com.fenvirio.ps.android.bean.common.Program;
import com.fenvirio.ps.android.bean.common.ResourceData;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.fragment.BaseFragment;
import com.fenvirio.ps.android.utils.AndroidUtil;
import com.fenvirio.ps.android.view.RecommendChildView;
import com.fenvirio.ps.android.view.VodJincaiChildView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class VodItemFragment extends BaseFragment {
    private Context mContext;
    public VodItemFragment(){}
    public VodItemFragment(Context c){
        if (c != null) {
            mContext = c;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The task is created before super.onCreate. It only moves currentItem forward, wrapping
        // at the playlist size, and posts the page change through mHandler.
        mLoopPlayTask = new LoopPlayTask();
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its child references are looked up once and cached, so later calls skip
        // inflation and listener setup.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_vod_item, container, false);
            neibo_content=v.findViewById(R.id.rel1_content);
            disp_nodata=v.findViewById(R.id.disp_nodata);
            fshake=v.findViewById(R.id.fshake);
            recommend_vp = ((ViewPager) v.findViewById(R.id.recommend_viewpag));
            recommend_vp.setOnPageChangeListener(PageChange);
            PointLayout =  (ViewGroup) v.findViewById(R.id.vp_paiont);
            r1_item_txt = (TextView) v.findViewById(R.id.r1_item_txt);
            rootView = (LinearLayout) v.findViewById(R.id.rel_container);
        }

        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        // Any pending advance is cleared before the pager is repositioned, so at most one timed
        // advance is queued.
        handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
        // This starts the pager at Integer.MAX_VALUE / 2, which is 1073741823. onPageSelected maps
        // any position back to a list index with position % size; with 4 items, that position
        // gives index 3.
        recommend_vp.setCurrentItem(Integer.MAX_VALUE / 2);
        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
        // The no-data view stays visible and the content stays hidden until a valid response
        // arrives in urlRequestComplete.
        disp_nodata.setVisibility(View.VISIBLE);
        fshake.setVisibility(View.GONE);
        //获取推荐视图ID
        mResourceId =getArguments().getString("resourceId");
        // If the resource id is empty or missing, no request is sent and the no-data view remains.
        doCommonCategoryId(mResourceId);
        return v;
    }

    private View v;
    private ViewPager recommend_vp;
    private LoopPlayAdapter mLoopPlayAdapter;
    @Override
    public void onPause() {
        // KEEP_SILENT does nothing by itself, but handleMessage first removes any queued
        // UPDATE_IMAGE, so this stops auto-advance while the fragment is paused.
        handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
        super.onPause();
    }

    private TextView r1_item_txt;
    private ViewGroup PointLayout;
    private LoopPlayTask mLoopPlayTask;
    private int currentItem;
    private View neibo_content;
    private View disp_nodata;
    private View fshake;
    private String mResourceId;
    private LinearLayout rootView;

    /**
     * The handler holds the fragment only through a WeakReference, so queued delayed messages do
     * not keep it reachable. Once the fragment is collected, each message is ignored.
     */
    private static class ImageHandler extends Handler {

        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        /**
         * This page counter is separate from the fragment's currentItem. MSG_PAGE_CHANGED
         * overwrites it with the pager position most recently selected.
         */
        private int currentItem = 0;
        protected static final long MSG_DELAY = 3000;

        private WeakReference<VodItemFragment> weakReference;

        protected ImageHandler(WeakReference<VodItemFragment> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VodItemFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            // Every incoming message first cancels a queued UPDATE_IMAGE. Each case can then queue
            // at most one new advance, and KEEP_SILENT leaves none queued.
            if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Moves one pager position past the last recorded one and queues the next
                    // advance after 3000 ms, which keeps the loop running.
                    currentItem++;
                    fragment.recommend_vp.setCurrentItem(currentItem);
                    fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;

                case MSG_KEEP_SILENT:
                    break;

                case MSG_BREAK_SILENT:
                    // Restarts the loop after onResume by queueing an advance after the usual
                    // delay.
                    fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;

                case MSG_PAGE_CHANGED:
                    // arg1 carries the pager position chosen in onPageSelected, so the next
                    // advance continues from where a manual swipe left the pager.
                    currentItem = msg.arg1;
                    break;

                default:
                    break;
            }
        }
    }


    private List<Program> mLoopPlayList = new ArrayList<>();
    /**
     * The handler is built with a weak reference to this fragment and is shared by the lifecycle
     * methods and the page-change listener.
     */
    private ImageHandler handler = new ImageHandler(new WeakReference<>(this));

    private ResourceData neiboBean = new ResourceData();

    /***
     * 轮播图小圆点布局中的图片列表
     */
    private ArrayList<ImageView> pointList = new ArrayList<>();
    private int oldPosition = 0;// 记录上一次点的位置

    private class LoopPlayTask implements Runnable{
        @Override
        public void run() {
            // Wraps the index into the range 0 to size-1; with 5 items, index 4 becomes 0.
            // Removing any pending message 0 first leaves only one page change queued.
            currentItem = (currentItem + 1) % mLoopPlayList.size();
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessage(0);
        }
    };
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Applies the fragment's currentItem to the pager on the main-thread handler.
            recommend_vp.setCurrentItem(currentItem);
        }
    };

    /***
     * 小圆点的切换
     */
    private ViewPager.OnPageChangeListener PageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE://空闲状态
                    // When the pager settles to idle, an advance is queued for 3000 ms later.
                    // Dragging sends KEEP_SILENT, which cancels that advance so the pager does not
                    // move while it is being dragged.
                    handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING://正在拖动
                    handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING://滑动最后静止
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Passes the raw pager position to the handler, keeping its counter aligned with
            // manual swipes.
            handler.sendMessage( Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
            // Converts the pager position to a list index; for example, position 1073741825 with 4
            // items gives index 1.
            int newPosition = position % mLoopPlayList.size();
            r1_item_txt.setText(mLoopPlayList.get(newPosition).title);
            pointList.get(newPosition).setBackgroundResource(R.drawable.dot_select);
            pointList.get(oldPosition).setBackgroundResource(R.drawable.dot_unselect);
            // oldPosition records the highlighted dot, so each change touches only the new dot and
            // the previous one.
            oldPosition = newPosition;
            // The fragment's currentItem stores the list index, not the pager position, and
            // LoopPlayTask advances from that index.
            currentItem = newPosition;
        }
    };


    @Override
    public void onResume() {
        handler.sendEmptyMessage(ImageHandler.MSG_BREAK_SILENT);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void doCommonCategoryId(String categoryId) {
        if (!TextUtils.isEmpty(categoryId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("categoryId", categoryId);
            // Task id 25 matches the case handled in urlRequestComplete, where the result arrives
            // as CommonInfo.
            AsyncHttpUtil.getInstance().doHttpTask(mContext, 25, HttpContants.DOMAIN_GET_COMMON_URL, Constant.HTTPDATA_FIRSTREAL_THENCACHE, params, CommonInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
        }
    }

    @Override
    public <T> void urlRequestComplete(int taskId, T result) {
        super.urlRequestComplete(taskId, result);
        switch (taskId) {
            //点播推荐列表
            case 25:
                CommonInfo mTopicIdInfo = (CommonInfo) result;
                List<ResourceData> categoryList = null;
                // Only a response accepted by isValidResource replaces the no-data view with the
                // content. The nested result and pager fields are then read without further null
                // checks.
                if(AndroidUtil.isValidResource(mTopicIdInfo)){
                        categoryList = mTopicIdInfo.result.terminalResourceInfoPager.list;
                        disp_nodata.setVisibility(View.GONE);
                        fshake.setVisibility(View.VISIBLE);
                        if (categoryList != null && categoryList.size()>0) {
                        // The first category supplies the carousel items, and the later categories
                        // become recommendation rows.
                        mLoopPlayList = categoryList.get(0).list;
                        // When the first category's layout name contains this text, the carousel
                        // section is hidden and each non-null program of that category becomes a
                        // clip view. No rows are added for the other categories.
                        if(categoryList.get(0).layoutName.contains("精彩短片")){
                            rootView.removeAllViews();
                            neibo_content.setVisibility(View.GONE);
                            for (int k = 0; k < categoryList.get(0).list.size(); k++) {
                                Program mProgram = categoryList.get(0).list.get(k);
                                if(mProgram!=null){
                                    VodJincaiChildView childView = new VodJincaiChildView(mContext,
                                            mProgram, categoryList.get(0).name);
                                    rootView.addView(childView);
                                }
                            }

                        }else{
                            neibo_content.setVisibility(View.VISIBLE);
                            if (mLoopPlayList != null) {
                                mLoopPlayAdapter = new LoopPlayAdapter(mContext, mLoopPlayList);
                                recommend_vp.setAdapter(mLoopPlayAdapter);
                                // Removes the previous response's dots and resets oldPosition, so
                                // the dot list matches the new playlist one-to-one by index.
                                PointLayout.removeAllViews();
                                pointList.clear();
                                oldPosition = 0;
                                for (int i = 0; i < mLoopPlayList.size(); i++) {
                                    ImageView localImageView = new ImageView(mContext);
                                    localImageView.setBackgroundResource(R.drawable.dot_unselect);
                                    // Each dot is 15 by 15 pixels with 8-pixel margins on both
                                    // sides. The order of pointList follows the list indices used
                                    // in onPageSelected.
                                    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
                                    localLayoutParams.leftMargin = 8;
                                    localLayoutParams.rightMargin = 8;
                                    pointList.add(localImageView);
                                    PointLayout.addView(localImageView, localLayoutParams);
                                }
                                rootView.removeAllViews();
                                // Rows start at index 1 because category 0 already fed the
                                // carousel. Each row receives its category's list, its name and
                                // the resource id.
                                for (int k = 1; k < categoryList.size(); k++) {
                                    RecommendChildView childView = new RecommendChildView(mContext, 2,
                                            categoryList.get(k).list, categoryList.get(k).name, mResourceId);
                                    rootView.addView(childView);
                                }
                            }
                        }

                    }
                }
                break;
        }


    }
}
