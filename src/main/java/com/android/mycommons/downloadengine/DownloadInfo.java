/*
 * Holds one download task. Its public fields make up the saved record, and the package-private
 * handler links the task to its running HTTP transfer.
 */
package com.android.mycommons.downloadengine;

import com.lidroid.xutils.http.HttpHandler;

/**
 * 一个下载任务（公开字段存入数据库）
 */
public class DownloadInfo {
	public long id;
	public String downloadUrl;
	public String fileName;
	public String fileSavePath;
	public long progress;
	public long fileLength;
	public boolean autoResume;
	public boolean autoRename;
	public HttpHandler.State state;

	HttpHandler handler;

	public HttpHandler.State getState() {
		return state;
	}
}
