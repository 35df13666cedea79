package com.fenvirio.ps.android.bean.common;

/**
 * Shared by the query-type, times-label and layout-label pagers.
 */
public class ResData {
	public String id;//数据id
	public String code;//编码
	public String title;//标题
	
}
