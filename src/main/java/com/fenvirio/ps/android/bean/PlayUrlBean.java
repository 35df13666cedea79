/*
 * Links an asset and an episode number to its play URL data.
 */
package com.fenvirio.ps.android.bean;

public class PlayUrlBean {
	public String assetId;
	/**
	 * Starts non-null, so its fields can be read without a null check on the holder.
	 */
	public PlayUrlData playURL = new PlayUrlData();
	public int episodeId;
}
