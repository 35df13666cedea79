/*
 * Wraps a WifiData list that starts as an empty ArrayList.
 */
package com.fenvirio.ps.android.bean.common;

import java.util.ArrayList;
import java.util.List;

public class WifiInfoCls {
	public List<WifiData> list = new ArrayList<WifiData>();//wifi配置密码
}
