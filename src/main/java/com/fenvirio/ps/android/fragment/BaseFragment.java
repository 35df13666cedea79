/*
 * Base fragment that receives HTTP task callbacks, with empty handlers for start, completion and
 * error. Subclasses pass mCallBack to AsyncHttpUtil and override urlRequestComplete to handle
 * results by task id.
 */
package com.fenvirio.ps.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.mycommons.httpengine.utils.IUrlRequestCallBack;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements IUrlRequestCallBack {

    public Activity mActivity;

    public IUrlRequestCallBack mCallBack;

    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCallBack is only set here, so a subclass must call super.onCreate before it issues any
        // request that passes mCallBack.
        mCallBack = this;
    }

    @Override
    public void urlRequestStart(int taskId) {

    }

    @Override
    public <T> void urlRequestComplete(int taskId, T result) {

    }

    @Override
    public void urlRequestException(int taskId, int resultCode, String resultMsg) {

    }
}
