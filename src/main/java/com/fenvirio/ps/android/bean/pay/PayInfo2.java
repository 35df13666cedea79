/*
 * Same as PayInfo, but its result has the PayBean2 shape.
 */
package com.fenvirio.ps.android.bean.pay;

public class PayInfo2 {
	public int ret;//返回码
	public PayBean2 result;//返回该页面的所有列表数据
}
