/*
 * Wraps a CreateOrderBean result with an integer return code.
 */
package com.fenvirio.ps.android.bean;

public class CreateOrderInfo {

	public int ret;
	public CreateOrderBean result;

}
