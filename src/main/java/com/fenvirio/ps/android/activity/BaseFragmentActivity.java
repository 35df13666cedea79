/*
 * Fragment-capable counterpart of BaseActivity. onCreate hides the title bar and points mContext,
 * mActivity and mCallBack at the activity. Subclasses override the empty request callbacks to
 * receive HTTP results.
 */
package com.fenvirio.ps.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.android.mycommons.httpengine.utils.IUrlRequestCallBack;

public class BaseFragmentActivity extends FragmentActivity implements
		IUrlRequestCallBack {

	/**
	 * Returns false in both branches, leaving the dialog's own key handling in place.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					|| KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
				return false;
			} else {
				return false;
			}
		}
	};
	/**
	 * Static, so it is shared by all instances and refers to whichever subclass instance ran
	 * onCreate most recently.
	 */
	public static IUrlRequestCallBack mCallBack;
	public Activity mActivity;
	public Context mContext;
	private static int count;
	private static int key_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content is set, so subclasses call super.onCreate before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		count = 0;
		key_count = 0;
		mCallBack = this;
		mContext = this;
		mActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void urlRequestStart(int taskId) {

	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {

	}

	@Override
	public void urlRequestException(int taskId, int errorCode, String errorName) {

	}
}
