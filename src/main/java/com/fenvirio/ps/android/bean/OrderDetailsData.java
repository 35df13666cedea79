/*
 * Describes one line of an order, with count and price kept as strings.
 */
package com.fenvirio.ps.android.bean;

public class OrderDetailsData {
	public String id;
	public String itemId;
	public String itemNo;
	public String itemName;
	public String count;
	public String price;
	public String orderNo;
}
