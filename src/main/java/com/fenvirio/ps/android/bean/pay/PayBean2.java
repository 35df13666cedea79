/*
 * Like PayBean, but here alipay is an Alipay object holding sign.
 */
package com.fenvirio.ps.android.bean.pay;

import com.tencent.mm.sdk.modelpay.PayReq;

public class PayBean2 {
	
	public Alipay alipay;//加密信息
	public PayReq tenpay;
}
