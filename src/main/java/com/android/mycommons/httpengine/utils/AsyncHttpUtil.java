/*
 * Runs HTTP GET, POST and upload requests on the cached thread pool in CommonsConfig and hands
 * every outcome back through CommonsConfig.sHandler to a callback supplied by the caller. Each
 * request first checks connectivity; when offline, or when the domain is empty, an exception
 * callback is posted without touching the pool. Otherwise a worker writes common parameters
 * (version, terminal type, mac, sign, timestamp, service, and usually user code and ticket) into
 * the caller's params map. It then appends them to the domain as a query string, calls
 * RequestMethod, and posts the start and result callbacks. The taskId overload also reads and
 * writes a file cache, named from the URL tail plus the task id and chosen by the
 * Constant.HTTPDATA_* mode, and tracks running ids in taskMap.
 */
package com.android.mycommons.httpengine.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.config.CommonsConfig;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.entity.BaseBean;
import com.android.mycommons.utils.FileUtils;
import com.android.mycommons.utils.NetUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

//封装请求的工具类。
public class AsyncHttpUtil {


	/*****************************************用户请求的封装接口**********************************************/
	public static final int TASK_NET_DISCONNECT_CODE = 1;
	/**
	 * Message paired with error code 1, which is posted when NetUtil reports no network; an empty
	 * domain is reported instead with the literal code 2 and its own message.
	 */
	public static final String TASK_NET_DISCONNECT_NAME = "网络已断开!";
	/**
	 * taskType values are 1 POST, 2 GET and 3 upload; any other value leaves the fetched result
	 * null, so doHttpTask reports a null completion.
	 */
	public static final int TASK_DO_POST = 1;
	public static final int TASK_DO_GET = 2;
	public static final int TASK_DO_UPLOAD = 3;
	/**
	 * For TASK_DO_POST, the params entry with this key is taken out of the URL and sent as the
	 * request body.
	 */
	public static final String KEY_POST_BODY = "body";
	/**
	 * For TASK_DO_UPLOAD, the entry with this key is cast to File; a value of another type throws
	 * ClassCastException on the worker before any callback is posted.
	 */
	public static final String KEY_UPLOAD_LOCALFILE = "localfile";

	private static AsyncHttpUtil instance;
	/**
	 * Zero-length array used only as the monitor for creating the singleton.
	 */
	private static final byte[] sLock = new byte[0];

	/**
	 * Ids of tasks in flight in the taskId overload of doHttpTask, with key and value both the id;
	 * an id is added before submission and removed by the worker after its result has been posted
	 * to the handler.
	 */
	public HashMap<Integer, Integer> taskMap = new HashMap<Integer, Integer>();
	/**
	 * 单例模式
	 * 
	 * @return AsyncHttpUtil
	 */
	public static AsyncHttpUtil getInstance() {
		// The outer test skips locking once the instance exists; the inner test stops two threads
		// that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (sLock) {
				if (instance == null) {
					instance = new AsyncHttpUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Uploads one file with the common parameters in the URL; progress and the final result are
	 * posted to callback on sHandler, and the task is not recorded in taskMap.
	 */
	public <T> void doUploadFile(final Context context, final int taskId,
			final String domain, final File file,
			final HashMap<String, Object> params, final Class<T> entity,
			final UploadProgressCallback callback) {
		if (NetUtil.isNetworkAvailable(context)) {
			Log.d("upldbg", "----a---");
			CommonsConfig.sGloabHttpExecutorService.submit(new Runnable() {

				@Override
				public void run() {
					String timeStap = CommonsUtil.getTimestamp();
					StringBuilder mBuilder = new StringBuilder(domain);
					// These puts modify the caller's params map from the worker thread, so the map
					// still holds the added entries after the call.
					params.put("version", CommonsUtil.getVersionName(context));
					//设备类型
					params.put("terminalType", CommonsConfig.terminalType);
					params.put("mac", CommonsUtil.getMac(context));
					params.put("sign", CommonsUtil.getSign(domain, timeStap));
					params.put("timestamp", timeStap);
					params.put("service", CommonsUtil.getService(domain));
					// An empty stored user code is replaced by a fixed default, while the ticket
					// is sent even when empty, unlike in doHttpTask.
					String usercode=(String) SharedPreferencesUtils.getParam(context, "usercode", "");
					if(TextUtils.isEmpty(usercode)){
						usercode="defaultAcc01";
					}
					params.put("userCode", usercode);
					String ticket=(String) SharedPreferencesUtils.getParam(context, "ticket", "");
					params.put("ticket", ticket);
					
					// Each entry is preceded by & unless the builder ends with ?, so a domain
					// ending in ? gives base?version=1&mac=x; the order of entries follows HashMap
					// iteration, not insertion.
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						if (!mBuilder.toString().endsWith("?"))
							mBuilder.append("&");
						mBuilder.append(entry.getKey()).append("=")
								.append(entry.getValue());
					}
					Log.d("upldbg", "----b---");
					// The wrapper forwards each progress value to callback through sHandler; its
					// completion and exception methods are empty, so the result reaches callback
					// only through the post below.
					final T fetchData = RequestMethod.postFile(mBuilder
							.toString(), file, new UploadProgressCallback() {

						@Override
						public void uploadProgress(final int progress) {
							CommonsConfig.sHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.uploadProgress(progress);
								}
							});
						}

						@Override
						public <E> void urlRequestComplete(int requestType, E obj) {
						}

						@Override
						public void urlRequestException(int requestType, int status, String msg) {
						}
					}, true, entity);
					// A BaseBean result counts as an error and is reported only when errorName is
					// set; any other result, including null, goes to urlRequestComplete.
					CommonsConfig.sHandler.post(new Runnable() {
						@Override
						public void run() {
							if (fetchData instanceof BaseBean) {
								BaseBean base = (BaseBean) fetchData;
								if (base.errorName != null) {
									callback.urlRequestException(taskId,
											base.errorCode, base.errorName);
								}
							} else {
								callback.urlRequestComplete(taskId, fetchData);
							}
						}
					});
				}
			});
		} else {
			// Even the offline error is posted rather than called directly, so it still arrives on
			// the handler's thread.
			CommonsConfig.sHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.urlRequestException(taskId, TASK_NET_DISCONNECT_CODE,TASK_NET_DISCONNECT_NAME);
				}
			});
		}
	}

	/**
	 * url请求
	 * 
	 */
	public <T> void doHttpTask(final Context context, final int taskId,final String domain,final int useDataType,
			final HashMap<String, Object> params, final Class<T> entity,
				final int taskType, final IUrlRequestCallBack callback) {
		// Requires both a network and a non-empty domain; if either check fails, the else branch
		// reports the error without using the pool.
		if (NetUtil.isNetworkAvailable(context)&& !TextUtils.isEmpty(domain)) {
			
			
			//先返回缓存数据
			if (useDataType==Constant.HTTPDATA_FIRSTCACHE_THENREAL) {
				// Cache-first mode delivers any cached object synchronously on the calling thread
				// before the request is queued; the fresh result follows later through sHandler,
				// so urlRequestComplete can fire twice.
				Object objCache = FileUtils.getCacheData(context, 
						getCacheName(domain)+"_"+taskId,entity);
				if (objCache!=null) {
					callback.urlRequestComplete(taskId, objCache);
				}
			}
			
			
			// 将任务添加到数组中
			taskMap.put(taskId, taskId);
			// The worker posts start and then the result in sequence, so the handler receives them
			// in that order.
			CommonsConfig.sGloabHttpExecutorService.submit(new Runnable() {
				@Override
				public void run() {
					String timeStap = CommonsUtil.getTimestamp();
					StringBuilder mBuilder = new StringBuilder(domain);
					params.put("version", CommonsUtil.getVersionName(context));
					params.put("terminalType", CommonsConfig.terminalType);
					params.put("mac", CommonsUtil.getMac(context));
					params.put("sign", CommonsUtil.getSign(domain, timeStap));
					params.put("timestamp", timeStap);
					params.put("service", CommonsUtil.getService(domain));
					
					// For task ids 99, 1, 35 and 34, neither userCode nor ticket is added; for all
					// other ids, empty stored values are replaced by fixed defaults.
					if (taskId!=99&&taskId!=1
							&&taskId!=35
							&&taskId!=34) {
					String usercode=(String) SharedPreferencesUtils.getParam(context, "usercode", "");
					if(TextUtils.isEmpty(usercode)){
						usercode = "defaultAcc01";
					}
					String ticket=(String) SharedPreferencesUtils.getParam(context, "ticket", "");
					if(TextUtils.isEmpty(ticket)){
						ticket = "defaultticket";
					}

					if (taskId!=1) {
						params.put("userCode", usercode);
					}
					params.put("ticket", ticket);
					}
					
					
					String body = null;
					File localfile = null;
					
					// Builds the query string, skipping the body entry for POST and the file entry
					// for upload; for other task types every entry goes into the URL.
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						if (taskType == TASK_DO_POST) {
							if (entry.getKey().equals(KEY_POST_BODY)) {
								body = entry.getValue().toString();
								continue;
							}
						} else if (taskType == TASK_DO_UPLOAD) {
							if (entry.getKey().equals(KEY_UPLOAD_LOCALFILE)) {
								Log.d("upldbg", "----xxxxx----");
								localfile = (File) entry.getValue();
								continue;
							}
						}
						if (!mBuilder.toString().endsWith("?"))
							mBuilder.append("&");
						mBuilder.append(entry.getKey()).append("=")
								.append(entry.getValue());
					}
					// Start is posted only after the parameters are assembled, just before the
					// blocking request.
					CommonsConfig.sHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.urlRequestStart(taskId);
						}
					});
					Object fetchDataT = null;
					// Chooses the RequestMethod call by taskType; uploadMethod also receives the
					// full params map, which still holds the localfile entry.
					if (taskType==TASK_DO_GET) {
						Log.d("reqdbg",">>>>>>>>>>>>>>>>dd>>>>>>>>>>>>>>>>>>>>>>>>"+domain);
						Log.d("flowdbg", "++++++++++++++++++vp3++++++++++++++++++==");
						fetchDataT = RequestMethod.GetMethod(mBuilder.toString(),entity);
						Log.d("reqdbg",">>>>>>>>>>>>>>>>ee>>>>>>>>>>>>>>>>>>>>>>>>"+fetchDataT);
						Log.d("flowdbg", "++++++++++++++++++vp4+++++++++++++++++==");
					} else if (taskType == TASK_DO_POST) {
						fetchDataT = RequestMethod.postMethod(mBuilder.toString(),entity, body);
					}else if (taskType==TASK_DO_UPLOAD) {
						Log.d("upldbg", "----yyyy----");
						fetchDataT = RequestMethod.uploadMethod(mBuilder.toString(),entity, localfile, params);
						Log.d("upldbg", "----zzz----"+fetchDataT);
					}
					// Final copy so the posted Runnable can capture it; an unknown taskType leaves
					// it null.
					final Object fetchData = fetchDataT;
					Log.d("flowdbg", "==============a============================");
					Log.d("flowdbg", "++++++++++++++++++vp5++++++++++++++++++==");
					CommonsConfig.sHandler.post(new Runnable() {
						@Override
						public void run() {
							// A BaseBean whose errorName is null produces no callback at all; any
							// other object, including null, counts as success.
							if (fetchData instanceof BaseBean) {
								BaseBean base = (BaseBean) fetchData;
								if (base.errorName != null) {
									Log.d("flowdbg", "===============b===========================");
									Log.d("flowdbg", "++++++++++++++++++vp444++++++++++++++++++==");
									// In network-then-cache mode, a cached object, if present, is
									// delivered before the exception, so the caller sees a
									// completion and then the exception.
									if (useDataType==Constant.HTTPDATA_FIRSTREAL_THENCACHE) {
										Object objCache = FileUtils.getCacheData(context, 
												getCacheName(domain)+"_"+taskId,entity);
										if (objCache!=null) {
											callback.urlRequestComplete(taskId, objCache);
										}
									}
									callback.urlRequestException(taskId,base.errorCode, base.errorName);
								}
							} else {
								Log.d("flowdbg", "===================c=======================");
								Log.d("flowdbg", "++++++++++++++++++vp6++++++++++++++++++==");
								callback.urlRequestComplete(taskId, fetchData);
								// Every successful result is cached as JSON, whatever the mode,
								// under getCacheName(domain)+"_"+taskId, e.g. list_4003; a null
								// result is written as the JSON text null.
								Gson gson = new Gson();
								FileUtils.saveDataToFile(context,getCacheName(domain)+"_"+taskId, gson.toJson(fetchData));
							}
						}
					});
					// 任务完成后，从任务列表中删除任务
					taskMap.remove(taskId);
				}
			});
		} else {
			// Because the domain is checked first, an empty domain reports code 2 even when the
			// device is also offline.
			CommonsConfig.sHandler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(domain)) {
						callback.urlRequestException(taskId, 2,"域名有误");
					} else {
						callback.urlRequestException(taskId, TASK_NET_DISCONNECT_CODE,TASK_NET_DISCONNECT_NAME);
					
						// When offline in either cache mode, the cached object is passed to
						// urlRequestComplete after the exception, even if getCacheData returned
						// null.
						if (useDataType==Constant.HTTPDATA_FIRSTREAL_THENCACHE||useDataType==Constant.HTTPDATA_FIRSTCACHE_THENREAL) {
						//获取缓存数据，这里是当网络不通时
						Object objCache = FileUtils.getCacheData(context,
								getCacheName(domain)+"_"+taskId,entity);
						callback.urlRequestComplete(taskId, objCache);
					}
				}
				}
			});
		}
	}

	/**
	 * View-keyed variant with the same request building, but its callbacks receive the view
	 * instead of a task id, userCode and ticket are always added, nothing is cached and taskMap is
	 * untouched.
	 */
	public <T> void doHttpTask(final Context context, final View view, final String domain, final int useDataType,
			final HashMap<String, Object> params, final Class<T> entity,
				final int taskType, final IUrlRequestViewCallBack callback) {
		if (NetUtil.isNetworkAvailable(context) && !TextUtils.isEmpty(domain) ) {
			
			CommonsConfig.sGloabHttpExecutorService.submit(new Runnable() {
				@Override
				public void run() {
					String timeStap = CommonsUtil.getTimestamp();
					StringBuilder mBuilder = new StringBuilder(domain);
					params.put("version", CommonsUtil.getVersionName(context));
					params.put("terminalType", CommonsConfig.terminalType);
					params.put("mac", CommonsUtil.getMac(context));
					params.put("sign", CommonsUtil.getSign(domain, timeStap));
					params.put("timestamp", timeStap);
					params.put("service", CommonsUtil.getService(domain));
					
					String usercode=(String) SharedPreferencesUtils.getParam(context, "usercode", "");
					if(TextUtils.isEmpty(usercode)){
						usercode = "defaultAcc01";
					}
					String ticket=(String) SharedPreferencesUtils.getParam(context, "ticket", "");
					if(TextUtils.isEmpty(ticket)){
						ticket = "defaultticket";
					}

					params.put("userCode", usercode);
					params.put("ticket", ticket);
					
					String body = null;
					File localfile = null;
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						if (taskType == TASK_DO_POST) {
							if (entry.getKey().equals(KEY_POST_BODY)) {
								body = entry.getValue().toString();
								continue;
							}
						} else if (taskType == TASK_DO_UPLOAD) {
							if (entry.getKey().equals(KEY_UPLOAD_LOCALFILE)) {
								localfile = (File) entry.getValue();
								continue;
							}
						}
						if (!mBuilder.toString().endsWith("?"))
							mBuilder.append("&");
						mBuilder.append(entry.getKey()).append("=")
								.append(entry.getValue());
					}
					
					CommonsConfig.sHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.urlRequestStart(view);
						}
					});
					Object fetchDataT = null;
					if (taskType==TASK_DO_GET) {
						fetchDataT = RequestMethod.GetMethod(mBuilder.toString(),entity);
					} else if (taskType == TASK_DO_POST) {
						fetchDataT = RequestMethod.postMethod(mBuilder.toString(),entity, body);
					}else if (taskType==TASK_DO_UPLOAD) {
						fetchDataT = RequestMethod.uploadMethod(mBuilder.toString(),entity, localfile, params);
					}
					final Object fetchData = fetchDataT;

					CommonsConfig.sHandler.post(new Runnable() {
						@Override
						public void run() {
							// Applies the same result rule as the taskId overload: a BaseBean
							// means an error, which is reported only when errorName is set.
							if (fetchData instanceof BaseBean) {
								BaseBean base = (BaseBean) fetchData;
								if (base.errorName != null) {
									callback.urlRequestException(view,base.errorCode, base.errorName);
								}
							} else {
								callback.urlRequestComplete(view, fetchData);
							}
						}
					});
				}
			});
		} else {
			CommonsConfig.sHandler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(domain)) {
						callback.urlRequestException(view, 2,"域名有误");
					} else {
						callback.urlRequestException(view, TASK_NET_DISCONNECT_CODE,TASK_NET_DISCONNECT_NAME);
					}
				}
			});
		}
	}


	/**
    * 获取缓存名称
    * @param reqUrl
    * @return
    * */
   public String getCacheName(String reqUrl){
       // The cache name is the text after the last /, with every ? removed, so a/b/list? gives
       // list; an empty or null URL, or one without a slash, gives an empty name.
       String cacheName = "";
       
       if(TextUtils.isEmpty(reqUrl)){
           return cacheName;
       }
       
       if(reqUrl.lastIndexOf("/") != -1){
           cacheName = reqUrl.substring(reqUrl.lastIndexOf("/") + 1).replace("?", "");
       }
       
       return cacheName;
   }
	
	
	/**
	 * 删除任务
	 * 
	 * @param runingTaskId
	 *            正在进行的任务id
	 */
	public void onDestry(int runingTaskId) {
		// Only removes the id from taskMap; a running worker is not interrupted, still posts its
		// result, and then removes the id itself.
		if (taskMap.containsKey(runingTaskId)) {
			taskMap.remove(runingTaskId);
		}

	}
}
