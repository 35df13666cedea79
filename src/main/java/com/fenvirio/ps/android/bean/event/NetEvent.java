/*
 * Carries one int status, normally one of the constants 0 to 6; the field defaults to -1, but the
 * only constructor always overwrites it.
 */
package com.fenvirio.ps.android.bean.event;

/**
 * 传递网络状态的事件类
 */
public class NetEvent {
	public static final int NO_NETWORK = 0;//无网络
	public static final int WIFI_NETWORK = 1;
	public static final int EDGE_NETWORK = 2;//手机网络
	public static final int G3_NETWORK = 3;
	public static final int G4_NETWORK = 4;
	public static final int SERVER_ERROR = 5;
	public static final int SERVER_OK = 6;
	
	public int type = -1;

	public NetEvent(int type) {
		this.type = type;
	}
}
