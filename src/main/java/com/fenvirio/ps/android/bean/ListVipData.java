/*
 * Describes one VIP entry by id, title and code.
 */
package com.fenvirio.ps.android.bean;

public class ListVipData {
	public String id;
	public String title;
	public String code;
}
