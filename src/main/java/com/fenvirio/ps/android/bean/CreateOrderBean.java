/*
 * Describes a created order: number, amount, time spans and its detail lines. All scalar fields
 * are strings.
 */
package com.fenvirio.ps.android.bean;

import java.util.List;

public class CreateOrderBean {
	public String orderNo;
	public String orderAmount;
	public String beginTime;
	public String endTime;
	public String effectiveBeginTime;
	public String effectiveEndTime;
	public List<OrderDetailsData> orderDetails;
}
