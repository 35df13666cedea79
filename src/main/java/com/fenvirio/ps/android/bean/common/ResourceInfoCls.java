/*
 * Wraps a ResourceData list that starts as an empty ArrayList.
 */
package com.fenvirio.ps.android.bean.common;

import java.util.ArrayList;
import java.util.List;

public class ResourceInfoCls {
	public List<ResourceData> list = new ArrayList<ResourceData>();
}
