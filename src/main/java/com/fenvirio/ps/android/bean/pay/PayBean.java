/*
 * Holds an alipay string, empty by default, and a PayReq tenpay object.
 */
package com.fenvirio.ps.android.bean.pay;

import com.tencent.mm.sdk.modelpay.PayReq;

public class PayBean {
	
	public String alipay = "";//加密信息
	public PayReq tenpay;//微信支付信息
}
