/*
 * Holds a list of episodes and their total count.
 */
package com.fenvirio.ps.android.bean;

import java.util.List;

public class SitcomList {
	public List<SitcomData> list;
	public int total;
}
