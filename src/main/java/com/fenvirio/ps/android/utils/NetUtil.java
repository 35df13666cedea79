/*
 * Sorts the active connection into NetEvent's network-type constants. checkNet is true for any
 * type other than none.
 */
package com.fenvirio.ps.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fenvirio.ps.android.bean.event.NetEvent;

public class NetUtil {

	public static boolean checkNet(Context context) {
		return getSelfNetworkType(context) != NetEvent.NO_NETWORK;
	}

	// 返回NetEvent的网络类型
	public static int getSelfNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as none.
		if (info == null || !info.isConnected()) {
			return NetEvent.NO_NETWORK;
		}
		// Every non-mobile type is reported as Wi-Fi, including types other than Wi-Fi itself.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetEvent.WIFI_NETWORK;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetEvent.EDGE_NETWORK;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return NetEvent.G4_NETWORK;
		default:
			// Any other mobile subtype, unknown ones included, is reported as 3G.
			return NetEvent.G3_NETWORK;
		}
	}
}
