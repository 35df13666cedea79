/*
 * Serializable list entry with id, title, time, image and short summary, all null at first.
 */
package com.fenvirio.ps.android.bean.news;

import java.io.Serializable;

public class NewsData implements Serializable{
	private static final long serialVersionUID = 3535670136123646687L;
	public String id;
	public String title;//资讯标题
	public String modifyTime;//最新修改时间
	public String listImage;//图片地址
	public String summaryShort;//资讯短的内容简介
	
}
