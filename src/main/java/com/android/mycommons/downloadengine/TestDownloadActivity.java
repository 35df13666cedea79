/*
 * Shows how an activity drives the xUtils-based DownloadManager. onCreate looks up the manager
 * through DownloadService using the application context, and the other methods only delegate to
 * it. download queues a fixed URL to a timestamped file, with resume enabled and renaming off.
 * stop switches a task between stopped and resumed according to its current state, and remove
 * deletes a task. Every method dereferences downloadManager, so none may run before onCreate.
 * DbExceptions are logged and swallowed.
 */
package com.android.mycommons.downloadengine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.List;

public class TestDownloadActivity extends Activity{
	
	private Context mAppContext;
	private DownloadManager downloadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}

	private void initView() {
		mAppContext = getApplicationContext();
	    downloadManager = DownloadService.getDownloadManager(mAppContext);
	}
	
	public void download(View view) {
		
		
		 String fileUrl = "url";// 下载路径
		 				
        // The millisecond timestamp keeps file names distinct: a time of 123 gives
        // /sdcard/xUtils/123demofile.apk, with no separator before demofile.
        String target = "/sdcard/xUtils/" + System.currentTimeMillis() + "demofile.apk";// 存储路径

        // 启动下载
        try {

            downloadManager.addNewDownload(fileUrl,
                    "演示文件",
                    target,
                    true, // 如果目标文件存在，接着未完成的部分继续下载。
                    false, // 不需要重命名文件名
                    null);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
	}
	
	   public List<DownloadInfo> fetchList() {// 获取当前的下载列表

	        return downloadManager.getDownloadList();
	    }
	   
	   /**
	    * Every download event is routed to refreshListItem, which returns at once while userTag is
	    * null.
	    */
	   private class DownloadRequestCallBack extends RequestCallBack<File> {
		   
		   private void refreshListItem() {
	            if (userTag == null) {
	                return;
	            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
	   }
	   
	   /**
	    * 停止指定下载，已失败或已取消的则恢复下载
	    * @param downloadInfo
	    */
	   public void stop(DownloadInfo downloadInfo) {
		 
		   HttpHandler.State state = downloadInfo.getState();
		   // Active states (WAITING, STARTED, LOADING) are stopped, and FAILURE and CANCELLED are
		   // resumed; any other state, such as a finished one, falls to default and is left
		   // unchanged.
		   switch (state) {
		   
		   case WAITING:
		   case STARTED:
		   case LOADING:
			try {
				downloadManager.stopDownload(downloadInfo);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
			   break;
		case FAILURE:
		case CANCELLED:
			try {
				// Resuming attaches a fresh DownloadRequestCallBack, so later events of this task
				// go through refreshListItem.
				downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());//恢复指定下载  
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
			break;
		default:
			break;
		}
	   }
	   
	   
	   /**
	    * 删除指定下载
	    * @param downloadInfo
	    */
	   public void remove(DownloadInfo downloadInfo) {
		   
		   downloadManager.removeDownload(downloadInfo);

	   }
	   
	   
	   @Override
	protected void onDestroy() {
		super.onDestroy();
	}
	   
}
