/*
 * Pairs an int code with a NewsBean result, null at first.
 */
package com.fenvirio.ps.android.bean.news;

public class NewsInfo {
	public int ret;//返回码
	public NewsBean result;//返回该页面的所有列表数据
}
