/*
 * Holds the live categories. A new instance starts with an empty, non-null list.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveCategoryInfo implements Serializable {
	private static final long serialVersionUID = -8750643262512897776L;
	public List<LiveCategoryData> result = new ArrayList<LiveCategoryData>();
}
