/*
 * Holds a sex value given at construction.
 */
package com.fenvirio.ps.android.bean;

public class SexBean {
	public String sex;

	public SexBean(String sex) {
		this.sex = sex;
	}
}
