package com.fenvirio.ps.android.bean;

import android.text.TextUtils;

/**
 * Wraps an UpvoteBean result with a return code and a return message.
 */
public class UpvoteListInfo {

	public int ret;
	public String retInfo;
	public UpvoteBean result;

	/**
	 * Replaces a null or empty message with "" and stores it back, so this getter never returns
	 * null.
	 */
	public String getRetInfo() {
		if (TextUtils.isEmpty(retInfo)) {
			retInfo = "";
		}
		return retInfo;
	}
}
