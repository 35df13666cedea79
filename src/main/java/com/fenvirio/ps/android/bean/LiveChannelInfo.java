/*
 * Wraps a LiveChannelList with a return code. A new instance always has a non-null result.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;

public class LiveChannelInfo implements Serializable {

	private static final long serialVersionUID = -924447084373968246L;
	public int ret;
	public LiveChannelList result = new LiveChannelList();
}
