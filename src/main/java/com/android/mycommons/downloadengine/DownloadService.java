/*
 * Hands out one shared DownloadManager. A new one is built only when none exists yet or when the
 * application context differs from the one it holds.
 */
package com.android.mycommons.downloadengine;

import android.content.Context;

/**
 * 提供应用唯一的下载管理器
 */
public class DownloadService {

	private static DownloadManager downloadManager;

	public static synchronized DownloadManager getDownloadManager(Context appContext) {
		Context app = appContext.getApplicationContext();
		if (downloadManager == null || downloadManager.appContext != app) {
			downloadManager = new DownloadManager(app);
		}
		return downloadManager;
	}
}
