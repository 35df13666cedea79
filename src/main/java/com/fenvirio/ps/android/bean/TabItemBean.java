/*
 * Describes one tab: its type, name, resource id and an optional list of episodes.
 */
package com.fenvirio.ps.android.bean;

import java.util.List;

public class TabItemBean {
	public int type;
	public String name;
	public String resourceId;
	public List<SitcomData> list;

	/**
	 * The posNum argument is stored in type.
	 */
	public TabItemBean(int posNum, String name, String resourceID,
			List<SitcomData> list) {
		this.name = name;
		this.type = posNum;
		this.resourceId = resourceID;
		this.list = list;
	}

	/**
	 * Leaves list null. Use the four-argument constructor when the tab needs its episodes.
	 */
	public TabItemBean(int posNum, String name, String resourceID) {
		this.name = name;
		this.type = posNum;
		this.resourceId = resourceID;
	}
}
