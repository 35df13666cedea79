/*
 * Holds a list of CartBeanJson entries; the list starts null.
 */
package com.fenvirio.ps.android.bean.mall;

import java.util.List;

public class CartListJson {
	public List<CartBeanJson> list;
}
