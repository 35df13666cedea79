/*
 * Wraps a DetailData result with an integer return code.
 */
package com.fenvirio.ps.android.bean;

public class DetailInfo {
	public int ret;

	/**
	 * Starts as an empty DetailData, so a new instance never has a null result.
	 */
	public DetailData result = new DetailData();
}
