/*
 * Receives postFile upload percentages, plus request completion and failure notifications.
 */
package com.android.mycommons.httpengine.utils;

public interface UploadProgressCallback {
	public void uploadProgress(int progress);
	public <T>void urlRequestComplete(int requestType,T obj);
	public void urlRequestException(int requestType,int status,String msg);
}
