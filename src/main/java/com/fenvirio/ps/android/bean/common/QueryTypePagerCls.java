/*
 * Wraps a ResData list; this list starts null, not empty.
 */
package com.fenvirio.ps.android.bean.common;

import java.util.List;

public class QueryTypePagerCls {
	public List<ResData> list;
}
