/*
 * Detail record whose summaryLong defaults to an empty string; the other fields start null.
 */
package com.fenvirio.ps.android.bean.news;

public class NewsDetailData {
	public String newsId;//资讯ID
	public String summaryLong = "";//资讯的长的内容简介
	public String modifyTime;//最新修改时间
	public String title; //资讯标题
	public String id;
	
}
