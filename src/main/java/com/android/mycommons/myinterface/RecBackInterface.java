/*
 * A single-method callback through which a selection hands back one string.
 */
package com.android.mycommons.myinterface;

//选择回调: 返回所选的值(播放地址)
public interface RecBackInterface {
	public void DoFinish(String value);
}
