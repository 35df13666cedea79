/*
 * Reports a request's start, typed result, or error code and name, keyed by task id.
 */
package com.android.mycommons.httpengine.utils;

//请求回调
public interface IUrlRequestCallBack {

	public void urlRequestStart(int taskId);

	public <T> void urlRequestComplete(int taskId, T result);

	public void urlRequestException(int taskId, int errorCode, String errorName);
}
