/*
 * A Fragment that logs its lifecycle steps under the tag "zzz", keeps default behaviour otherwise,
 * and holds an optional Context.
 */
package com.fenvirio.ps.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("ValidFragment")
public class Fragmenta extends Fragment {

	public Context mContext;

	/**
	 * A null Context leaves mContext unset, as does re-creation through the no-argument
	 * constructor.
	 */
	public Fragmenta(Context mContext) {
		if (mContext != null) {
			Log.d("zzz", "Fragmentaooo");
			this.mContext = mContext;
		}
	}

	public Fragmenta() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("zzz", "oncreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("zzz", "onCreateView");
		// Returns the base Fragment's view, which is null by default, so no UI is shown.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Log.d("zzz", "onDestroy");
		super.onDestroy();
	}

}
