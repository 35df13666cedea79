/*
 * Serializable order record with a nested OrderDetailData list; payTime defaults to an empty
 * string, the other fields to null.
 */
package com.fenvirio.ps.android.bean.mall;

import java.io.Serializable;
import java.util.List;

public class RecordData implements Serializable{
	private static final long serialVersionUID = 1998145213629162690L;
	public String id;
	public String orderAmount;//订单金额
	public String status;//订单状态
	public String type;
	public String orderDetailDesc;
	public List<OrderDetailData> orderDetails;
	public String payTime = "";
}
