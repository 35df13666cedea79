/*
 * Registers one receiver for connectivity broadcasts while listening, and passes each change to
 * every registered callback. Start and stop work as a pair. Callbacks can be added or removed
 * whether or not listening is on.
 */
package com.fenvirio.ps.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络变化, 每次变化把NetUtil.getSelfNetworkType的结果告诉回调
 */
public class NetworkConnectivityListener {

	public interface NetworkCallBack {
		void getSelfNetworkType(int netType);
	}

	private Context mContext;
	private List<NetworkCallBack> mCallBacks = new ArrayList<NetworkCallBack>();

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = NetUtil.getSelfNetworkType(context);
			// Loops over a copy, so a callback can unregister itself or add another during
			// dispatch without a ConcurrentModificationException.
			for (NetworkCallBack callBack : new ArrayList<NetworkCallBack>(mCallBacks)) {
				callBack.getSelfNetworkType(type);
			}
		}
	};

	public void startListening(Context context) {
		// mContext doubles as the listening flag. A second start is ignored until stop is called,
		// so the receiver is never registered twice.
		if (mContext == null) {
			mContext = context;
			context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public void stopListening() {
		if (mContext != null) {
			// Unregisters on the same context the receiver was registered with.
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
		}
	}

	public void registerNetworkCallBack(NetworkCallBack callBack) {
		mCallBacks.add(callBack);
	}

	public void unregisterNetworkCallBack(NetworkCallBack callBack) {
		mCallBacks.remove(callBack);
	}
}
