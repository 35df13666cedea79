/*
 * Shared statics for AsyncHttpUtil: request constants, a cached thread pool that runs requests,
 * and a Handler that receives posted results.
 */
package com.android.mycommons.httpengine.config;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonsConfig {

	public static final String defaultServerAddr = "http://192.168.1.111:8088/nav/";//服务器地址
	public static final String terminalType = "2";//设备类型
	
	public static final String KEY_SERVER_ADDR = "serverAddr";
	
	/**
	 * Bound to the looper of whichever thread first loads this class.
	 */
	public static Handler sHandler = new Handler();
	public static ExecutorService sGloabHttpExecutorService = Executors
			.newCachedThreadPool();	
	
}
