/*
 * Pairs an int code with a RecordBean result, null at first.
 */
package com.fenvirio.ps.android.bean.mall;

public class RecordInfo {
	public int ret;//返回码
	public RecordBean result;//返回
}
