/*
 * Serializable order line embedding GoodsData; only itemName starts as an empty string.
 */
package com.fenvirio.ps.android.bean.mall;

import java.io.Serializable;

public class OrderDetailData implements Serializable{
	private static final long serialVersionUID = -8448129095618634222L;
	public String activeFlag;
	/**
	 * Boxed count and price stay null when unset, so unboxing them would throw.
	 */
	public Integer count;
	public String createTime;
	public GoodsData goodsInfo;//商品
	public String itemId;//商品id
	public String itemName = "";//订单商品名称
	public String itemNo;
	public String orderAmount;//订单金额
	public String orderDetailDesc;//商品描述
	public String orderNo;//订单号
	public Double price;//单价
	public String status;
	public String type;
	
}
