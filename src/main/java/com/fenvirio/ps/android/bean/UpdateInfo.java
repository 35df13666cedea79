/*
 * Wraps an UpdateData with a return code. A new instance always has a non-null result.
 */
package com.fenvirio.ps.android.bean;

public class UpdateInfo {

	public int ret;
	public UpdateData result = new UpdateData();
}
