/*
 * Pairs an int code and retInfo text, empty by default, with a ready CommonResult.
 */
package com.fenvirio.ps.android.bean.common;

public class CommonInfo {
	public int ret;//返回码
	public String retInfo = "";
	public CommonResult result = new CommonResult();//返回该页面的所有列表数据
}
