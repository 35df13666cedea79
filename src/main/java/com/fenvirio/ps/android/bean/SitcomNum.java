/*
 * Pairs an id with a name.
 */
package com.fenvirio.ps.android.bean;

public class SitcomNum {
	public String id;
	public String name;
}
