/*
 * Holds the client's HTTP endpoint table and the integer tags that identify each kind of request.
 * The URL fields start unset, and init fills them all from one base link built from a server
 * address read from shared preferences. Callers must run init before reading any URL field, or
 * they get null. Calling it again rebuilds every URL from whatever address is saved at that
 * moment. Everything is public, static and mutable, so every part of the app sees the same values.
 */
package com.fenvirio.ps.android.contants;

import android.content.Context;

import com.android.mycommons.database.utils.SharedPreferencesUtils;

public class HttpContants {
	/**
	 * Empty until init runs, then holds the saved or fallback "host:port" string that every server
	 * URL is built on.
	 */
	public static String DOMAIN_RELEASE="";
	public static String ACCESS_LINK="";
	
	
	/*************URL*****************/
	
	public static String 					DOMAIN_GET_REGIST_URL;				//用户注册域名
	/**
	 * These URL fields stay null until init assigns them, so concatenating one early yields a
	 * string beginning with "null" rather than failing.
	 */
	public static String 					DOMAIN_GET_LOGIN_URL;				//用户登录域名
	public static String 					DOMAIN_GET_LIVE_CATEGORY_URL;		//直播类目域名
	public static String 					DOMAIN_GET_LIVE_CHANNELLIST_URL;		//直播频道列表域名
	public static String 					DOMAIN_GET_VOD_CATEGORY_URL;			//点播类目列表域名
	public static String 					DOMAIN_GET_VOD_PROGRAMLIST_URL;		//点播节目单域名
	public static String 					DOMAIN_GET_PLAYURL_URL;				//播放地址域名，调用时拼接参数
	public static String 					DOMAIN_GET_HISTORY_URL;				//我的看看播放历史域名
	public static String 					DOMAIN_GET_RECOME_URL;				//推荐域名
	public static String 					DOMAIN_GET_DETAILPG_URL;				//单个节目详情域名
	public static String 					DOMAIN_GET_COLLECTREPORT_URL;		//收藏上报域名
	public static String 					DOMAIN_GET_COLLECTLIST_URL;			//收藏列表域名
	public static String 					DOMAIN_GET_DELALLCOLLECTLIST_URL;	//删除全部收藏
	public static String 					DOMAIN_GET_DELALLHISTORY_URL;		//删除全部历史
	public static String 					DOAIN_GET_MORE;						//更多域名
	public static String 					DOMAIN_GET_USERINFO_URL;				//用户信息获取域名
	public static String 					DOMAIN_GET_MODIFYPWD_URL;			//修改密码域名
	public static String 					DOMAIN_GET_UPGRADE_URL;				//升级域名
	public static String 					DOMAIN_GET_MARQUEE_URL;				//跑马灯域名
	public static String 					DOMAIN_GET_LAUNCHER_URL;				//闪屏域名
	public static String 					DOMAIN_GET_SEARCH_URL;				//搜索域名
    public static String					DOMAIN_GET_SITCOM_URL;                //连续剧集域名
    public static String 					DOMAIN_GET_CITYCODE_URL;				//获取城市码域名
    public static String 					DOMAIN_GET_BINGEWATCHING;            //追剧域名
    public static String 					DOMAIN_GET_WETHER_URL;				//获取天气信息域名
    public static String					DOMAIN_GET_COMMON_URL;				//获取热点
    public static String					DOMAIN_GET_ONLINE_REPORT;            //定时上报用户信息
    public static String					DOMAIN_GET_MPS_PLAYURL;            	//获取MPSURL
    public static String					DOMAIN_GET_MPS_WATCHHISTROY;         //我看
    public static String 					DOMAIN_GET_MPS_UPVOTE;               //点赞
    public static String 					DOMAIN_GET_MPS_CREATERESOURCECOMMENT;//评论
    public static String 					DOMAIN_GET_MPS_RESOURCECOMMENTPAGE;  //获取当前源所有评论内容
    public static String 					DOMAIN_GET_MPS_RESOURCEUPVOTEPAGE;   //获取当前源所有点赞内容
    public static String 					DOMAIN_GET_MSGUPVOTE;   				//评论点赞
    public static String 					DOMAIN_SMSCODE;   				//发送验证码
    public static String 					DOMAIN_SMSREGIST;   				//验证码注册
    public static String 					DOMAIN_CHANGPWD;   				//找回密码
    public static String 					DOMAIN_GET_PAYZFB;   				//支付宝
    public static String 					DOMAIN_PAYNOTIFY;   				//支付宝通知
    public static String 					DOMAIN_LISTVIP;   				//获取会员列表
    public static String 					DOMAIN_CREATEORDER;   				//创建订单
    public static String 					DOMAIN_MAILLIST;   				//商品列表接口信息
    public static String 					DOMAIN_MORE;   				//MORE
    public static String 					DOMAIN_MORE2;   				//首页 OR MORE
    public static String 					DOMAIN_ORDERLIST;   				//订单列表
    public static String 					DOMAIN_MODIFYUSER;   				//修改用户信息
    public static String 					DOMAIN_NEWSLIST;   				//新闻列表
    public static String 					DOMAIN_NEWSDETAIL;   				//新闻详情
    public static String 					DOMAIN_UPLOAD;   				//文件上传
    public static String 					DOMAIN_FEEDBACK;   				//意见反馈
    /*************ID*****************/

	public final static int 					ID_GET_CHANEL_HTTPID=5;					//频道列表请求
	/**
	 * The request IDs are fixed tags, not indexes: they are not in order and have gaps (1, 3, 99,
	 * 211, 377…), so a new one must be checked against every existing value.
	 */
	public final static int 					ID_GET_REGIST_HTTPID=1;					//注册
	public final static int 					ID_GET_LOGIN_HTTPID=99;						//登录
	public final static int 					ID_GET_LIVE_CATEGORY_HTTPID=3;			//直播种类
	public final static int                     ID_GET_LIVE_CHANELLIST_HTTPID=4;        //直播频道表
	public final static int                     ID_GET_VOD_CATEGORY_HTTPID=6;           //点播种类
	/**
	 * Two program-list requests share one URL, and these separate IDs (60 and 61) tell them apart.
	 */
	public final static int ID_GET_VOD_PROGRAMLIST_HTTPID=60;   	                	//点播节目列表(默认推荐)
	public final static int ID_GET_VOD_PROGRAMLIST_NENBO=61;   	                        //点播节目列表(按播放数量和最新排序)
	/**
	 * Playback and download both use the play-URL endpoint and are told apart only by these IDs,
	 * 82 and 8.
	 */
	public final static int 					ID_GET_PLAYURL_FORPLAY=82;  			//获取URL for播放
	public final static int ID_GET_PLAYURL_FORDOWNLOAD=8;   	            		//获取URL for下载
	public final static int 					ID_GET_DETAILPG_HTTPID=9;					//单个节目详情
	public final static int 					ID_GET_COLLECTREPORT_HTTPID=10;			//收藏上报
	public final static int 					ID_GET_COLLECTLIST_HTTPID=11;			//获取当前用户收藏列表
    public final static int                    ID_GET_HISTORYLIST_HTTPID = 21;             //获取当前用户历史列表
	public final static int 					ID_GET_DELLCOLLECTLIST_HTTPID=111;		//删除全部收藏
	public final static int 					ID_GET_DELLHISTORYLIST_HTTPID=211;		//删除全部历史
	public final static int                     ID_GET_RECOMELIST_HTTPID = 22;              //获取我的推荐
	public final static int                     ID_GET_USERINFO_HTTPID = 12;                 //获取当前用户信息
	public final static int 					ID_GET_MODIFYPWD_HTTPID=13;				//修改密码
	public final static int 					ID_GET_UPGRADE_HTTPID=14;					//升级
	public final static int                     ID_GET_MARQUEE_HTTPID = 15;               //跑马灯
	public final static int                     ID_GET_LAUNCHER_HTTPID = 16;               //闪屏
	public final static int                     ID_GET_WETHER_HTTPID = 17;               //天气
    public final static int                     ID_GET_SITCOM_HTTPID = 18;               //连续剧集
    public final static int                     ID_GET_SEARCH_HTTPID = 19;               //搜索
    public final static int                      ID_GET_CITYCODE_HTTPID = 20; 
    public final static int 					ID_GET_BINGEWATCHING_LIST_HTTPID=23;    //http添加追剧
	public final static int                     ID_GET_COMMON_HTTPID = 24;               //获取开机热点
	public final static int                     ID_GET_COMMON_TOPIC = 26; 
	public final static int                     ID_GET_VOD_CONTENT = 25; 
	public final static int                     ID_GET_MPS_PLAYURL = 27; 
	public final static int                     ID_GET_ONLINE_REPORT = 28; 
	public final static int                     ID_GET_WATCH_HISTROY = 29; 
	public final static int                     ID_GET_UPVOTE = 30; 
	public final static int                     ID_GET_CREATERESOURCECOMMENT = 31; 
	public final static int                     ID_GET_RESOURCECOMMENTPAGE = 32; 
	public final static int                     ID_GET_RESOURCEUPVOTEPAGE = 33; 
	public final static int ID_SMSCODE = 34;
	public final static int ID_SMSREGIST = 35;
	public final static int ID_CHANGPWD = 36;
	public final static int ID_PAYZFB = 37;
	public final static int ID_PAYNOTIFY = 38;
	public final static int ID_LISTVIP = 39;
	public final static int ID_ORDERVIP = 40;
	public final static int ID_MAILLIST = 41;
	public final static int ID_MORE2 = 42;
	public final static int ID_ORDERLIST = 43;
	public final static int ID_MODIFYUSER = 44;
	public final static int ID_NEWSLIST = 45;
	public final static int ID_NEWSDETAIL = 46;
	public final static int ID_MSGUPVOTE = 47;
	public final static int ID_UPLOAD = 48;
	public final static int ID_FEEDBACK = 49;

	public final static int 					ID_GET_COMMON_RECOMMEND=100;   //热点推荐
	/**
	 * Holds 99, the same value as ID_GET_LOGIN_HTTPID, so any code that compares IDs sees the two
	 * as equal.
	 */
	public final static int 					ID_GET_COMMON_VOD_NAVIGATION=99;
	/**
	 * Holds 100, the same value as ID_GET_COMMON_RECOMMEND just above.
	 */
	public final static int                     ID_GET_COMMON_VOD_CATEGORY = 100; 
	/**
	 * Holds 339, which is unrelated to the other IDs and is paired with the DOMAIN_MORE endpoints.
	 */
	public final static int                     ID_GET_MORE = 339; 
	public final static int ID_PAYWX = 377;            		            		//微信支付
    /**
     * A fixed path on external storage; init does not change it, and code elsewhere can reassign
     * it.
     */
    public 	static String cacheFtpFilePath="/mnt/sdcard/starviewlog";
	/**
	 * Starts empty and init never sets it, so it keeps whatever value other code assigns.
	 */
	public static String ServerIp ="";

	/**
	 * Must run before any URL field is used, and again after the saved server address changes,
	 * because each URL is a string copied at call time and does not follow later edits to
	 * DOMAIN_RELEASE.
	 */
	public static void init(Context context){
		//已保存的服务器地址优先，未保存时用固定地址
		DOMAIN_RELEASE=(String) SharedPreferencesUtils.getParam(context,"serverAddr","203.0.113.88:8088");
		ACCESS_LINK= "http://"+DOMAIN_RELEASE+"/nav/";
		// Each endpoint ends with "?", so callers append "key=value&…" query pairs directly
		// without adding a separator.
		DOMAIN_GET_REGIST_URL=ACCESS_LINK+"user!register?";
		DOMAIN_GET_LOGIN_URL=ACCESS_LINK+"user!login?";
		DOMAIN_GET_LIVE_CATEGORY_URL=ACCESS_LINK+"category!list?";
		DOMAIN_GET_LIVE_CHANNELLIST_URL=ACCESS_LINK+"channel!getLiveChannelBack?";
		DOMAIN_GET_VOD_CATEGORY_URL=ACCESS_LINK+"catalog!list?";
		DOMAIN_GET_VOD_PROGRAMLIST_URL=ACCESS_LINK+"asset!list?";
		DOMAIN_GET_PLAYURL_URL=ACCESS_LINK+"play!getPlayURL?";				
		DOMAIN_GET_DETAILPG_URL=ACCESS_LINK+"asset!detail?";
		DOMAIN_GET_COLLECTREPORT_URL=ACCESS_LINK+"user!favorite?";			//收藏上报
		DOMAIN_GET_COLLECTLIST_URL=ACCESS_LINK+"user!favoriteList?";
		DOMAIN_GET_DELALLCOLLECTLIST_URL=ACCESS_LINK+"user!deleteFavorite?";
		DOMAIN_GET_HISTORY_URL=ACCESS_LINK+"user!getUserPlayHistoryPage?";
		DOMAIN_GET_DELALLHISTORY_URL=ACCESS_LINK+"user!deleteUserPlayHistory?";			//删除全部播放历史
		DOMAIN_GET_RECOME_URL=ACCESS_LINK+"user!getPlayTopN?"; 			//获取点击推荐	
		// The user-info URL and the registration URL both point to "user!register?"; only the
		// parameters the caller adds set the two calls apart.
		DOMAIN_GET_USERINFO_URL=ACCESS_LINK+"user!register?";
		DOMAIN_GET_MODIFYPWD_URL=ACCESS_LINK+"user!modify?";
		DOMAIN_GET_UPGRADE_URL=ACCESS_LINK+"user!upgrade?";
		DOMAIN_GET_MARQUEE_URL=ACCESS_LINK+"user!messageView?";
		DOMAIN_GET_LAUNCHER_URL=ACCESS_LINK+"terminalResource!list?";
		DOMAIN_GET_SEARCH_URL=ACCESS_LINK+"user!search?";
        DOMAIN_GET_SITCOM_URL=ACCESS_LINK+"asset!getVideoList?";
        DOMAIN_GET_CITYCODE_URL=ACCESS_LINK+"user!getCurrentCity?";
        DOMAIN_GET_BINGEWATCHING=ACCESS_LINK+"user!addBingeWatching?";
		// Unlike every other URL here, this one does not use ACCESS_LINK, so a change to the
		// server address leaves it untouched. The "{data}" placeholder must be replaced with a
		// city key before the request is sent.
		DOMAIN_GET_WETHER_URL="http://wthrcdn.etouch.cn/weather_mini?citykey={data}";
		DOMAIN_GET_COMMON_URL=ACCESS_LINK+"startParams!getStartParams?";
		// An endpoint called at intervals to report that the user is online; it uses the same base
		// link as the others.
		DOMAIN_GET_ONLINE_REPORT=ACCESS_LINK+"user!onLineCheck?";       
		DOMAIN_GET_MPS_PLAYURL=ACCESS_LINK+"playInfo!getPlayInfo?";
		DOMAIN_GET_MPS_WATCHHISTROY=ACCESS_LINK+"playInfo!getPlayInfoHistory?";
        DOMAIN_GET_MPS_UPVOTE=ACCESS_LINK+"resource!upvote?";               //点赞
        DOMAIN_GET_MPS_CREATERESOURCECOMMENT=ACCESS_LINK+"resource!createResourceComment?";//评论
        DOMAIN_GET_MPS_RESOURCECOMMENTPAGE=ACCESS_LINK+"resource!getResourceCommentPage?";  //获取当前源所有评论内容
        DOMAIN_GET_MPS_RESOURCEUPVOTEPAGE=ACCESS_LINK+"resource!getResourceUpvotePage?";   //获取当前源所有点赞内容
		DOMAIN_GET_MSGUPVOTE = ACCESS_LINK+"resource!upvoteComment?";
		// DOMAIN_MORE gets a category-based "more" endpoint, while DOMAIN_MORE2 below uses the
		// asset-page action.
		DOMAIN_MORE= ACCESS_LINK+"startParams!getMoreInfoByCategoryId?";
		DOMAIN_SMSCODE=  ACCESS_LINK+"user!getSMSActCode?";
		DOMAIN_SMSREGIST=  ACCESS_LINK+"user!registerByPhone?";
		DOMAIN_CHANGPWD=  ACCESS_LINK+"user!passwordFind?";
		// The Alipay info URL and the payment-notify URL are built the same way; the matching IDs
		// are 37 and 38.
		DOMAIN_GET_PAYZFB=  ACCESS_LINK+"pay!getAliPayInfo?";
		DOMAIN_PAYNOTIFY=  ACCESS_LINK+"order!payNotify?";
		DOMAIN_LISTVIP=  ACCESS_LINK+"labelValue!getLabelValuePage?";
		DOMAIN_CREATEORDER=  ACCESS_LINK+"order!create?";
		DOMAIN_MAILLIST=  ACCESS_LINK+"gooodsInfo!getGoodsInfoPage?";
        DOMAIN_MORE2=  ACCESS_LINK+"asset!getAssetPage?";
        DOMAIN_ORDERLIST=  ACCESS_LINK+"order!getOrderInfoPage?";
        // Points at "user!modify?", the same action as DOMAIN_GET_MODIFYPWD_URL, so the parameters
        // decide whether a password or profile change takes place.
        DOMAIN_MODIFYUSER=  ACCESS_LINK+"user!modify?";
        DOMAIN_NEWSLIST=  ACCESS_LINK+"news!getNewsPage?";
        DOMAIN_NEWSDETAIL=  ACCESS_LINK+"news!getNewsDetail?";
        DOMAIN_UPLOAD=  ACCESS_LINK+"fileUpload!upload?";
        // This is the last assignment. A field added to the table above stays null until a
        // matching line is added to init.
        DOMAIN_FEEDBACK=ACCESS_LINK+"user!feedback?";
	}
}
