/*
 * Describes one list entry whose string fields default to empty; isFree and isVip instead default
 * to "N", so an unset flag equals "N".
 */
package com.fenvirio.ps.android.bean.common;

public class Program {

	public String id = "";
	public String sortId = "";
	public String sortType = "";
	public String resourceId = "";
	public String playType = "";
	public String episodeId = "";
	public String listImage = "";//图片链接
	public String title = "";//标题
	public String isFree = "N";
	public String price = "";
	public String isVip = "N";//是否是VIP专享
	
	
}
