/*
 * One saved list item. id starts as an empty string, not null.
 */
package com.fenvirio.ps.android.entify;

public class FavoriteData {

	public String id = "";
	public String assetId;
	public String title;
	public String listImage;
	public int playTimes;
	public String playType;
	/**
	 * 编辑模式下是否选中
	 */
	public boolean isShowDeleteIcon;
}
