/*
 * Pulls the braced values after "resultStatus=" and "result=" out of a payment result string. A
 * missing key, or a null string, gives null.
 */
package com.fenvirio.ps.android.utils;

/**
 * 解析支付宝的结果: resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw == null ? -1 : raw.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// A value ends at the next "};". The last value has none, so it ends at the final '}'. For
		// "resultStatus={1};memo={};result={x}" this gives "1" and "x".
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
