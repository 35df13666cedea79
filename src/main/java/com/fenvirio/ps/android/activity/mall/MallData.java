/*
 * A Serializable mall item passed in intent extras. Its numeric fields are strings that default to
 * "0", while count starts at 1 and holds the ordered quantity.
 */
package com.fenvirio.ps.android.activity.mall;

import java.io.Serializable;

public class MallData implements Serializable {
	private static final long serialVersionUID = -5131804194675103933L;
	public String id;
	public String title;
	public String summaryShort;
	public String summaryLong;
	public String listImage;
	public String price="0";
	public String expressFee="0";//快递费
	public String color;//备选颜色用 ；分割
	public String salesCount="0";//月销量
	public String repertory ="0";//仓库有多少个商品
	public int count=1;  //订单数量
}
