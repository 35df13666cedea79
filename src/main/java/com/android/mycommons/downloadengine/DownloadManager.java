/*
 * Keeps a list of download records, stores each one in a DbUtils database, and runs their
 * transfers through one HttpUtils instance. The constructor loads saved records and marks
 * interrupted ones cancelled. The public methods change a record and its row, and start gives each
 * transfer a ManagerCallBack. That callback writes state and progress back to the record and the
 * database, then passes each event to the caller's callback, but only while its handler is still
 * the record's current one.
 */
package com.android.mycommons.downloadengine;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：新建、停止、继续、删除下载，任务及其状态存入数据库
 */
public class DownloadManager {

	final Context appContext;
	private final DbUtils db;
	private final HttpUtils http = new HttpUtils();
	private List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

	DownloadManager(Context appContext) {
		this.appContext = appContext;
		db = DbUtils.create(appContext, "download", 1, null);
		try {
			downloadInfoList = db.findAll(Selector.from(DownloadInfo.class));
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		// This guards against findAll returning null, so later add and remove calls still have a
		// list to work on.
		if (downloadInfoList == null) {
			downloadInfoList = new ArrayList<DownloadInfo>();
		}
		// 上次未完成的下载随应用一起停止了
		for (DownloadInfo info : downloadInfoList) {
			// No handler survives a restart, so records left waiting, started or loading are shown
			// as cancelled. Only the in-memory records change here; their rows keep the old state
			// until they are next saved.
			if (info.state == HttpHandler.State.WAITING || info.state == HttpHandler.State.STARTED || info.state == HttpHandler.State.LOADING) {
				info.state = HttpHandler.State.CANCELLED;
			}
		}
	}

	public List<DownloadInfo> getDownloadList() {
		return downloadInfoList;
	}

	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) throws DbException {
		DownloadInfo info = new DownloadInfo();
		info.downloadUrl = url;
		info.fileName = fileName;
		info.fileSavePath = target;
		info.autoResume = autoResume;
		info.autoRename = autoRename;
		info.state = HttpHandler.State.WAITING;
		db.saveBindingId(info);
		downloadInfoList.add(info);
		start(info, callback);
	}

	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		// Starting first means the saved row carries the state read from the new handler, not the
		// cancelled or failed state it had before.
		start(info, callback);
		db.saveOrUpdate(info);
	}

	public void stopDownload(DownloadInfo info) throws DbException {
		if (info.handler != null) {
			info.handler.cancel();
			info.state = info.handler.getState();
		}
		db.saveOrUpdate(info);
	}

	public void removeDownload(DownloadInfo info) {
		if (info.handler != null) {
			info.handler.cancel();
			// Clearing the handler makes any late callback from the cancelled transfer fail
			// ManagerCallBack.current, so nothing writes back the row deleted below.
			info.handler = null;
		}
		downloadInfoList.remove(info);
		try {
			db.delete(info);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}

	private void start(DownloadInfo info, RequestCallBack<File> callback) {
		ManagerCallBack managerCallBack = new ManagerCallBack(info, callback);
		// The same handler goes on both the record and the callback. ManagerCallBack.current
		// compares the two by identity to tell the live transfer from an older one.
		info.handler = managerCallBack.handler = http.download(info.downloadUrl, info.fileSavePath, info.autoResume, info.autoRename, managerCallBack);
		info.state = info.handler.getState();
	}

	/**
	 * 记下下载的状态和进度，再转给调用者的回调；已停止或已删除的旧下载的回调被忽略
	 */
	private class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo info;
		private final RequestCallBack<File> callBack;
		HttpHandler handler;

		ManagerCallBack(DownloadInfo info, RequestCallBack<File> callBack) {
			this.info = info;
			this.callBack = callBack;
		}

		/**
		 * Returns false once the record holds another handler (resumed again) or none (removed).
		 * Otherwise it first copies the handler's state to the record, so every forwarded event
		 * saves the latest state.
		 */
		private boolean current() {
			if (info.handler != handler) {
				return false;
			}
			info.state = handler.getState();
			return true;
		}

		private void save() {
			try {
				db.saveOrUpdate(info);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}

		@Override
		public void onStart() {
			if (!current()) return;
			save();
			if (callBack != null) callBack.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (!current()) return;
			info.fileLength = total;
			info.progress = current;
			save();
			if (callBack != null) callBack.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (!current()) return;
			// Replaces the requested target with the absolute path of the file the response
			// reports, so the stored record points at the file actually written.
			info.fileSavePath = responseInfo.result.getAbsolutePath();
			save();
			if (callBack != null) callBack.onSuccess(responseInfo);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (!current()) return;
			save();
			if (callBack != null) callBack.onFailure(error, msg);
		}

		@Override
		public void onCancelled() {
			if (!current()) return;
			save();
			if (callBack != null) callBack.onCancelled();
		}
	}
}
