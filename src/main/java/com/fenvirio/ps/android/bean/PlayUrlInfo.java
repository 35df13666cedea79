/*
 * Wraps a PlayUrlBean with a return code. A new instance always has a non-null result.
 */
package com.fenvirio.ps.android.bean;

public class PlayUrlInfo {
	public int ret;
	public PlayUrlBean result = new PlayUrlBean();
}
