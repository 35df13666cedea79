// Stand-in for xUtils 2's HttpUtils: file download only.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Each download starts at once on its own new thread.
 */
public class HttpUtils {
	public HttpHandler download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		HttpHandler handler = new HttpHandler(url, new File(target), autoResume, autoRename, callBack);
		new Thread(handler).start();
		return handler;
	}
}
