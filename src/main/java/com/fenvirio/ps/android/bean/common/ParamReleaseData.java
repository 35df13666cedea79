/*
 * Holds one key and value pair, both null until assigned.
 */
package com.fenvirio.ps.android.bean.common;

public class ParamReleaseData {
	public String paramKey;//参数名称
	public String paramValue;//参数内容
	
}
