/*
 * One popup menu entry, holding only the title that GroupAdapter displays.
 */
package com.fenvirio.ps.android.bean;

public class SettingPop {

	public SettingPop(String title) {
		this.title = title;
	}

	public String title;
}
