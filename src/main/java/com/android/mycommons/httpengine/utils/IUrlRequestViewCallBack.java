/*
 * Reports the same three request events, but keyed by the View that started the request instead of
 * a task id.
 */
package com.android.mycommons.httpengine.utils;

import android.view.View;

//带View的请求回调
public interface IUrlRequestViewCallBack {

	public void urlRequestStart(View view);

	public <T> void urlRequestComplete(View view, T result);

	public void urlRequestException(View view, int errorCode, String errorName);
}
