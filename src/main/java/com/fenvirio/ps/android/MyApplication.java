/*
 * Sets up process-wide services when the app starts, and keeps app-wide state in static fields
 * that screens read and write directly, such as login details, cart contents and the header colour
 * sColorV. onCreate records the instance and context first. It then reads the network type,
 * initialises the HTTP constants, the image loader and the phonedb database. Last, it starts a
 * connectivity listener whose callback reposts each network-type change on the default EventBus as
 * a NetEvent. A list of added activities lets removeActivity finish them all at once.
 */
package com.fenvirio.ps.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.mycommons.database.db.DbHelper;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.fenvirio.ps.android.activity.mall.MallData;
import com.fenvirio.ps.android.bean.common.ResourceData;
import com.fenvirio.ps.android.bean.event.NetEvent;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.utils.NetUtil;
import com.fenvirio.ps.android.utils.NetworkConnectivityListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	private NetworkConnectivityListener mNetChangeReceiver;
	/**
	 * Assigned the application object in onCreate, so it outlives any single activity.
	 */
	public static Context mContext;
	public static List<ResourceData> mResourceDataList;

	public LinkedList<Activity> activityList = new LinkedList<Activity>();

	public static String phoneId;
	public static String psId;
	public static String nickName;
	public static String city;
	public static String areaName;
	public static String pingying;
	public static String sexId;
	public static String headUrl;
	public static String wxType = "";
	public static String orderId = "";
	public static String temp;
	public static String startTime;
	public static String endTime;
	public static String weatherIcon;
	public static boolean isLogined = false;
	public static String vipTime = "0";
	public static List<MallData> sCartList = new ArrayList<MallData>();
	public static String isVip = "";
	/**
	 * Header bar colour as a hex string; ChangSkinActivity replaces it, and activities apply it to
	 * their header in onResume.
	 */
	public static String sColorV = "#2f3232";
	public static List<String> sCategoryList = new ArrayList<String>();
	/**
	 * Read once in onCreate; the network callback does not update this field, and later changes
	 * arrive only as NetEvent posts.
	 */
	public static int netType = -1;

	private static MyApplication instance;

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;

	}

	public void addActivity(Activity activity){
		activityList.add(activity);
	}
	
	/**
	 * Finishes each tracked activity, skipping null entries, then clears the list; if an exception
	 * is thrown part way, it is printed and clear() is not reached, so the list keeps its entries.
	 */
	public void removeActivity(){
		try {
			for (Activity activity : activityList) {
				if(activity != null){
					activity.finish();
				}
			}
			activityList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void initImageLoader(Context context) {
		File cacheDir = CommonsUtil.getCacheDirectory(context);
		// Five download threads at one below normal priority serve requests first in, first out.
		// Memory uses an LRU cache of 2 MB (2 × 1024 × 1024 = 2,097,152 bytes). Disk files go to
		// the CommonsUtil cache directory, named by hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(200)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(true)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		// The ImageLoader singleton has to be initialised before any image is loaded through it,
		// which is why onCreate calls this method.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance and mContext are set first because each call below takes mContext.
		instance = this;
		mContext = this;
		netType = NetUtil.getSelfNetworkType(mContext);
		HttpContants.init(this);
		MyApplication.initImageLoader(mContext);
		// Opens the database named phonedb at version 1 through the shared helper.
		DbHelper.setInstance(mContext, "phonedb", 1);
		registerNet();
	}

	private void registerNet() {
		mNetChangeReceiver = new NetworkConnectivityListener();
		mNetChangeReceiver.startListening(mContext);
		mNetChangeReceiver.registerNetworkCallBack(networkCallBack);
	}

	private void unRegisterNet() {
		mNetChangeReceiver.unregisterNetworkCallBack(networkCallBack);
		mNetChangeReceiver.stopListening();
	}

	/**
	 * Built when the object is constructed, before onCreate runs, so it is already set when
	 * registerNet hands it to the listener.
	 */
	private NetworkConnectivityListener.NetworkCallBack networkCallBack = new NetworkConnectivityListener.NetworkCallBack() {
		@Override
		public void getSelfNetworkType(int netType) {
			EventBus.getDefault().post(new NetEvent(netType));
		}
	};

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Removes the callback before stopping the listener, the reverse of the order used in
		// registerNet.
		unRegisterNet();
	}
}
