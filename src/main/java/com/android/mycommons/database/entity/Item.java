/*
 * Plain entity holding an int id and a String code preset to "9".
 */
package com.android.mycommons.database.entity;

public class Item {
	public int id;

	public String code = "9";
}
