/*
 * Pairs a network name with its password; both start null.
 */
package com.fenvirio.ps.android.bean.common;

public class WifiData {
	public String ssid;//网络名称
	public String password;
}
