/*
 * Carries one string set by its constructor; the field stays public and reassignable.
 */
package com.fenvirio.ps.android.bean.event;

/**
 * 传递字符串的事件类
 */
public class EventString {
	public String data;

	public EventString(String data) {
		this.data = data;
	}
	
}
