/*
 * Same shape as TimesLabelPagerCls: a ResData list left null at first.
 */
package com.fenvirio.ps.android.bean.common;

import java.util.List;

public class layoutLabelPagerCls {
	public List<ResData> list;
}
