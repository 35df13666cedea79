/*
 * Wraps a SitcomList with a return code. A new instance always has a non-null result.
 */
package com.fenvirio.ps.android.bean;

public class SitcomInfo {
	public int ret;
	public SitcomList result = new SitcomList();
}
