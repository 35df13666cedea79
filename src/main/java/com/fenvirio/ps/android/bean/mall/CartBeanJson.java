/*
 * One order line as it is serialized. All fields are public and set once by the constructor, and
 * the price is kept as text.
 */
package com.fenvirio.ps.android.bean.mall;

/**
 * 下单时orderJson里的一项
 */
public class CartBeanJson {
	public String itemId;//商品id或VIP套餐id
	public String itemNo;//VIP编码, 商品为""
	public String itemName;
	public String color;
	public String price;//单价
	public int count;

	public CartBeanJson(String itemId, String itemNo, String itemName, String color, String price, int count) {
		this.itemId = itemId;
		this.itemNo = itemNo;
		this.itemName = itemName;
		this.color = color;
		this.price = price;
		this.count = count;
	}
}
