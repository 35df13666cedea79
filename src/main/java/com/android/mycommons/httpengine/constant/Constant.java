/*
 * Holds software type labels, the three data modes that AsyncHttpUtil.doHttpTask reads (1 network
 * only, 2 network with cache fallback, 3 cache first then network), and a key name.
 */
package com.android.mycommons.httpengine.constant;

/**
 * 相关常量
 * */
public class Constant {

	/********************* 软件类型 ************************/
	public static final String SOFTWARE_TYPE_Commons = "基础版";
	public static final String SOFTWARE_TYPE_Hotel = "酒店";
	
	
	/********************** Http 相关配置*********************/
	public static final int HTTPDATA_USEREAL = 1;	//真实数据
	public static final int HTTPDATA_FIRSTREAL_THENCACHE = 2;//真实数据，先返回真实数据，当网络没开启时，才返回缓存数据；
	public static final int HTTPDATA_FIRSTCACHE_THENREAL = 3;//从缓存取数据，先取缓存，再更新真实数据。
			
	public static final String HTTP_USEDATATYPE = "HTTP_USEDATATYPE";
}
