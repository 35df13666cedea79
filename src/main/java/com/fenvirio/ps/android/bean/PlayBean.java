/*
 * Pairs a title with a play URL.
 */
package com.fenvirio.ps.android.bean;

public class PlayBean {

	public PlayBean(String title, String playUrl) {
		this.title = title;
		this.playUrl = playUrl;
	}

	public String title;
	public String playUrl;
}
