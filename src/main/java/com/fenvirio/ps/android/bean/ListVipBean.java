/*
 * Holds the list of VIP entries.
 */
package com.fenvirio.ps.android.bean;

import java.util.List;

public class ListVipBean {
	public List<ListVipData> list;
}
