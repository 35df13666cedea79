/*
 * Serializable item summary: image path, title and short summary, all null at first.
 */
package com.fenvirio.ps.android.bean.mall;

public class GoodsData implements java.io.Serializable {
	public String listImage;//图片路径
	public String title;//商品名称
	public String summaryShort;
}
