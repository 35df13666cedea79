/*
 * Pairs an int code with a NewsDetailData result, null at first.
 */
package com.fenvirio.ps.android.bean.news;

public class NewsDetailInfo {
	public int ret;//返回码
	public NewsDetailData result;//返回该页面的所有列表数据
}
