/*
 * Wraps a ResData list that stays null until something assigns it.
 */
package com.fenvirio.ps.android.bean.common;

import java.util.List;

public class TimesLabelPagerCls {
	public List<ResData> list;
}
