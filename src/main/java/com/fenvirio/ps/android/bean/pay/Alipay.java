/*
 * Holds a single sign string, null until assigned.
 */
package com.fenvirio.ps.android.bean.pay;

public class Alipay {
	public String sign;
}
