// Stand-in for Alipay's PayTask: no Alipay here; answers in Alipay's result format with nextResultStatus (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Test hook: the resultStatus the next payments answer with ("9000" paid, "6001" cancelled). */
	public static String nextResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if ("9000".equals(nextResultStatus))
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		return "resultStatus={" + nextResultStatus + "};memo={用户取消};result={}";
	}
}
