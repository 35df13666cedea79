/*
 * Builds the recommend tab: a looping image carousel with indicator dots and a caption, plus a
 * column of content rows under it. onCreateView inflates the layout once, shows placeholder rows
 * and starts the carousel timer. onResume requests the recommend data for the first category, and
 * urlRequestComplete swaps the placeholders for rows built from the reply. ImageHandler drives
 * auto-advance by re-posting a delayed message to itself, and the page listener pauses or restarts
 * it around user swipes. EventBus events toggle the no-network banner and an update-download
 * progress bar.
 */
package com.fenvirio.ps.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mycommons.bean.ApkStatus;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.android.mycommons.utils.MyProgressBar;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.CollectListActivity;
import com.fenvirio.ps.android.activity.HistoryListActivity;
import com.fenvirio.ps.android.activity.ScanCodeActivity;
import com.fenvirio.ps.android.activity.SearchActivity;
import com.fenvirio.ps.android.adapter.LoopRecommedPlayAdapter;
import com.fenvirio.ps.android.bean.common.CommonInfo;
import com.fenvirio.ps.android.bean.common.Program;
import com.fenvirio.ps.android.bean.common.ResourceData;
import com.fenvirio.ps.android.bean.event.NetEvent;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.utils.AndroidUtil;
import com.fenvirio.ps.android.utils.NetUtil;
import com.fenvirio.ps.android.view.NewsChildView;
import com.fenvirio.ps.android.view.RecommendChildView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class RecommendFragment extends BaseFragment {
	/**
	 * Set only after a valid reply arrives, so later onResume calls skip the request; a failed or
	 * invalid reply leaves it false and the next resume tries again.
	 */
	private boolean isFetched = false;
	/**
	 * Root view cached across onCreateView calls so the built rows and carousel survive the
	 * fragment's view being recreated.
	 */
	private View v;
	private View collectionBt, histroyBt, mSearch, mScan;
	private ViewPager recommend_vp;
	/**
	 * Holds the fragment only through a weak reference, so pending delayed messages do not keep a
	 * released fragment alive.
	 */
	private ImageHandler handler = new ImageHandler(
			new WeakReference<RecommendFragment>(this));
	private List<ResourceData> recommendList = new ArrayList<ResourceData>();
	private LoopRecommedPlayAdapter mLoopPlayAdapter;
	private List<Program> mLoopPlayList = new ArrayList<Program>();
	/**
	 * 存放轮播点的容器
	 */
	private ViewGroup PointLayout;
	private int oldPosition = 0;// 记录上一次点的位置
	private TextView r1_item_txt;

	/**
	 * 当前轮播页
	 */
	private int currentItem;

	/**
	 * Every message first cancels any pending MSG_UPDATE_IMAGE, so at most one advance is queued.
	 * Pausing works just by not re-queuing one. Only MSG_UPDATE_IMAGE and MSG_BREAK_SILENT queue
	 * the next advance here; the pager's idle state queues one from outside.
	 */
	private static class ImageHandler extends Handler {
		/**
		 * 请求更新显示的View。
		 */
		protected static final int MSG_UPDATE_IMAGE = 1;
		/**
		 * 请求暂停轮播。
		 */
		protected static final int MSG_KEEP_SILENT = 2;
		/**
		 * 请求恢复轮播。
		 */
		protected static final int MSG_BREAK_SILENT = 3;
		/**
		 * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
		 * 则应该播放的是第一页，如果继续按照原来的第二页播放，则乱了。
		 */
		protected static final int MSG_PAGE_CHANGED = 4;
		// 轮播间隔时间:3秒
		protected static final long MSG_DELAY = 3000;
		// 使用弱引用避免Handler泄露.这里的泛型参数可以不是Activity，也可以是Fragment等
		private WeakReference<RecommendFragment> weakReference;
		/**
		 * The handler's own page counter, separate from the fragment's currentItem. It is synced
		 * from the pager by MSG_PAGE_CHANGED and incremented on each advance.
		 */
		private int currentItem = 0;

		protected ImageHandler(WeakReference<RecommendFragment> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RecommendFragment fragment = weakReference.get();
			if (fragment == null) {
				// Fragment already released.
				return;
			}
			// Remove unfinished view update message
			if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Advances by raw pager index, not by list index; wrapping onto the program list
				// happens in onPageSelected through the modulo.
				currentItem++;
				fragment.recommend_vp.setCurrentItem(currentItem);
				// 准备下次播放
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);

				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示不正确。
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One listener shared by the search, collection, history and scan buttons, dispatching on the
	 * clicked view's id.
	 */
	private View.OnClickListener listerClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.view_search:
				SearchActivity.StartActivity(getActivity());
				break;
			case R.id.view_collection:
				CollectListActivity.startActivity(getActivity());
				break;
			case R.id.view_histroy:
				HistoryListActivity.startActivity(getActivity());
				break;
			case R.id.view_scan:
				ScanCodeActivity.startActivity(getActivity());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 覆写该方法实现轮播效果的暂停和恢复
	 */
	@Override
	public void onPause() {
		// Cancels the queued advance through the handler's removal step, so the carousel stops
		// while the fragment is paused.
		handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
		super.onPause();
	}

	/**
	 * 覆写该方法实现轮播效果的暂停和恢复
	 */
	@Override
	public void onResume() {
		// Both the restart and the fetch depend on a non-empty category list, and the first
		// category is the one requested. With no categories, the carousel stays paused after a
		// pause/resume cycle.
		if (MyApplication.sCategoryList != null
				&& MyApplication.sCategoryList.size() > 0) {
			handler.sendEmptyMessage(ImageHandler.MSG_BREAK_SILENT);
			doCommonInfo(MyApplication.sCategoryList.get(0));
		}
		// Re-applied on every resume so the title bar follows the current application color.
		v.findViewById(R.id.title).setBackgroundColor(
				Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Registered in onCreate, before any view exists, so the event handlers must tolerate null
		// view fields.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private RelativeLayout error_container;
	private TextView error_topic;
	private LinearLayout rootView;
	private MyProgressBar mProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (v == null) {
			// Runs only for the first view creation; all the wiring, placeholders and the first
			// carousel tick happen once per fragment instance.
			v = inflater.inflate(R.layout.fragment_recommend, container, false);

			error_topic = (TextView) v.findViewById(R.id.net_tx_tips);
			collectionBt = v.findViewById(R.id.view_collection);
			mProgressBar = (MyProgressBar) v.findViewById(R.id.progressBar);

			histroyBt = v.findViewById(R.id.view_histroy);
			mSearch = v.findViewById(R.id.view_search);
			mScan = v.findViewById(R.id.view_scan);

			collectionBt.setOnClickListener(listerClick);
			histroyBt.setOnClickListener(listerClick);
			mSearch.setOnClickListener(listerClick);
			mScan.setOnClickListener(listerClick);

			recommend_vp = (ViewPager) v.findViewById(R.id.vp);
			recommend_vp.setOnPageChangeListener(PageChange);
			// 这样就稍微复杂一点，不会显示第一张图片，但是可以实现向前滑动
			recommend_vp.setCurrentItem(Integer.MAX_VALUE / 2);// 默认在中间，使用户看不到边界
			// 开始轮播效果
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
					ImageHandler.MSG_DELAY);

			PointLayout = (ViewGroup) v.findViewById(R.id.vp_paiont);
			r1_item_txt = (TextView) v.findViewById(R.id.r1_item_txt);
			rootView = (LinearLayout) v.findViewById(R.id.rel_container);

			error_container = (RelativeLayout) v
					.findViewById(R.id.item_container);

			error_container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// API levels above 10 open the general settings screen; older devices open
					// wireless settings.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						startActivity(new Intent(
								android.provider.Settings.ACTION_SETTINGS));
					} else {
						startActivity(new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}

				}
			});

			// Placeholder content: the same empty Program instance is added four times. Two rows
			// are shown until urlRequestComplete clears rootView and rebuilds it.
			List<Program> orderlist = new ArrayList<Program>();
			Program mProgram = new Program();
			for (int k = 0; k < 4; k++) {
				orderlist.add(mProgram);
			}
			RecommendChildView mChild1 = new RecommendChildView(getActivity(),
					1, orderlist, "电影", "1");
			RecommendChildView mChild2 = new RecommendChildView(getActivity(),
					1, orderlist, "电视剧", "1");
			rootView.addView(mChild1);
			rootView.addView(mChild2);

		}
		// 缓存的rootView可能已经有父view，需要先从自己的父容器中移除
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		// The banner state is re-checked on each view creation; later changes arrive through the
		// NetEvent handler.
		if (!NetUtil.checkNet(getActivity())) {
			error_container.setVisibility(View.VISIBLE);
			error_topic.setText("当前无网络连接，无法使用派视，请检查网络");
		}else{
			error_container.setVisibility(View.GONE);
		}
		return v;
	}

	private void doCommonInfo(String categoryId) {
		if (!isFetched) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("categoryId", categoryId);

			// Task id 100 is what urlRequestComplete switches on to recognise this reply.
			AsyncHttpUtil.getInstance().doHttpTask(getActivity(),
					100,
					HttpContants.DOMAIN_GET_COMMON_URL, Constant.HTTPDATA_FIRSTCACHE_THENREAL,
					params, CommonInfo.class,
					AsyncHttpUtil.TASK_DO_GET, mCallBack);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onEventMainThread(NetEvent event) {
		if (event.type == NetEvent.NO_NETWORK) {
			// The null check covers events delivered between onCreate and the first onCreateView,
			// before the banner views are looked up.
			if (error_container != null) {
				error_container.setVisibility(View.VISIBLE);
				error_topic.setText("当前无网络连接，无法使用派视，请检查网络");
			}
		} else {
			if (error_container != null)
				error_container.setVisibility(View.GONE);
		}

	}

	public void onEventMainThread(ApkStatus event) {
		// A progress of 100 means done and -1 means failure; any other value is treated as a
		// download percentage, and the bar is made visible if it was hidden.
		if (event.getProgress() == 100) {
			Log.d("slt", "下载完成");
			mProgressBar.setVisibility(View.GONE);

		} else if (event.getProgress() == -1) {// 升级失败
			CommonsUtil.showToast(mContext, "升级失败",
					1);
			mProgressBar.setVisibility(View.GONE);

		} else {// 下载回调
			Log.d("slt", "下载进度" + event.getProgress());
			mProgressBar.setProgress(event.getProgress());
			if(mProgressBar.getVisibility() != View.VISIBLE){
				mProgressBar.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		switch (taskId) {
		case 100:
			CommonInfo mCommonInfo = (CommonInfo) result;

			// The first section of the reply feeds the carousel, and every later section becomes a
			// row below it.
			if (AndroidUtil.isValidResource(mCommonInfo)) {
				isFetched = true;
				rootView.removeAllViews();
				recommendList = mCommonInfo.result.terminalResourceInfoPager.list;
				mLoopPlayList = recommendList.get(0).list;
				if (mLoopPlayList != null) {

					mLoopPlayAdapter = new LoopRecommedPlayAdapter(
							getActivity(), mLoopPlayList);
					recommend_vp.setAdapter(mLoopPlayAdapter);
					PointLayout.removeAllViews();
					// Clearing the dots and resetting oldPosition together keeps oldPosition a
					// valid index into the new, possibly shorter, dot list.
					pointList.clear();
					oldPosition = 0;
					// 构建容器 ， 加入 虚拟小圆点
					for (int i = 0; i < mLoopPlayList.size(); i++) {
						ImageView localImageView = new ImageView(getActivity());
						localImageView
								.setBackgroundResource(R.drawable.dot_unselect);
						LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
								new ViewGroup.LayoutParams(15, 15));
						localLayoutParams.leftMargin = 8;
						localLayoutParams.rightMargin = 8;

						pointList.add(localImageView);
						PointLayout.addView(localImageView, localLayoutParams);
					}

				}
				for (int k = 1; k < recommendList.size(); k++) {

					// Sections with layoutType "4" become a news row showing only the section
					// name. All other sections become program rows tagged with the first category
					// id.
					if (recommendList.get(k).layoutType != null
							&& recommendList.get(k).layoutType.equals("4")) {
						NewsChildView mNewsView = new NewsChildView(
								getActivity(), recommendList.get(k).name);
						
						rootView.addView(mNewsView);

					} else {
						RecommendChildView mChild1 = new RecommendChildView(
								getActivity(), 1, recommendList.get(k).list,
								recommendList.get(k).name,
								MyApplication.sCategoryList.get(0));
						rootView.addView(mChild1);
					}
				}
			}

			break;
		default:
			break;
		}

		// Called after this fragment's own handling, so the base class sees the reply once the
		// views are rebuilt.
		super.urlRequestComplete(taskId, result);
	}

	@Override
	public void urlRequestException(int taskId, int errorCode, String errorName) {

		super.urlRequestException(taskId, errorCode, errorName);
	}

	/**
	 * Indicator dots, in the same order as mLoopPlayList; onPageSelected indexes both lists with
	 * one value.
	 */
	private ArrayList<ImageView> pointList = new ArrayList<ImageView>();
	/**
	 * 首页轮播功能页面切换状态监听器
	 */
	private ViewPager.OnPageChangeListener PageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

			Log.d("audy", "-------PageChange------");
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				// Cancels the queued advance while the finger is on the pager.
				handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);

				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 恢复到普通状态
				// Queues the next advance one delay after any scroll settles, whether a user swipe
				// or an automatic step.
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
						ImageHandler.MSG_DELAY);
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			handler.sendMessage(Message.obtain(handler,
					ImageHandler.MSG_PAGE_CHANGED, position, 0));
			// Maps the unbounded pager index onto the program list. For example, position
			// 1073741823 with 5 programs gives index 3.
			int newPosition = position % mLoopPlayList.size();
			r1_item_txt.setText(mLoopPlayList.get(newPosition).title);
			pointList.get(newPosition)
					.setBackgroundResource(R.drawable.dot_select);
			// Deselects the previous dot after selecting the new one. If both indexes match, the
			// dot ends up unselected.
			pointList.get(oldPosition).setBackgroundResource(
					R.drawable.dot_unselect);

			oldPosition = newPosition;
			currentItem = newPosition;
		}
	};
	private Context mContext;

	public RecommendFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public RecommendFragment(Context context) {
		if (context != null) {
			mContext = context;
		}
	}
}
