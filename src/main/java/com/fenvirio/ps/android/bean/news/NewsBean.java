/*
 * Wraps a NewsData list that stays null until assigned.
 */
package com.fenvirio.ps.android.bean.news;

import java.util.List;

public class NewsBean {
	public List<NewsData> list;//资讯列表
}
