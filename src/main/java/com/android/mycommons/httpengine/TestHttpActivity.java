/*
 * Activity implementing IUrlRequestCallBack with empty handlers, so any start, completion or
 * exception that AsyncHttpUtil.doHttpTask delivers to it is ignored.
 */
package com.android.mycommons.httpengine;

import android.app.Activity;
import android.os.Bundle;

import com.android.mycommons.httpengine.utils.IUrlRequestCallBack;

public class TestHttpActivity extends Activity implements IUrlRequestCallBack{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void urlRequestStart(int taskId) {

	}

	@Override
	public <T> void urlRequestComplete(int taskId, T t) {

	}

	@Override
	public void urlRequestException(int taskId, int errorCode, String errorName) {

	}
}
