/*
 * Pairs an int code with a PayBean result, null at first.
 */
package com.fenvirio.ps.android.bean.pay;

public class PayInfo {
	public int ret;//返回码
	public PayBean result;//返回该页面的所有列表数据
}
