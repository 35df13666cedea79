/*
 * Holds one page of live channels with its paging values. The page count, total, page size and
 * current page are all strings, so they must be parsed before any paging arithmetic. The channel
 * list starts empty rather than null.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveChannelList implements Serializable {

	private static final long serialVersionUID = 6592080934038917624L;
	/**
	 * pageCount 分页中参数:记录总页数
	 */
	public String pageCount;
	/**
	 * total 分页中参数:总的记录数
	 */
	public String total;
	/**
	 * pageSize 分页中参数:每页记录数
	 */
	public String pageSize;
	/**
	 * curPage 分页中参数:当前页
	 */
	public String curPage;
	/**
	 * 每个频道数据
	 */
	public List<LiveChannelData> list = new ArrayList<LiveChannelData>();
}
