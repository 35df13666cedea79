/*
 * Wraps a VIP list result with an integer return code.
 */
package com.fenvirio.ps.android.bean;

public class ListVipInfo {
	public int ret;
	public ListVipBean result;
}
