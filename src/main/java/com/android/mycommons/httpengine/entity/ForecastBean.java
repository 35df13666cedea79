/*
 * Forecast record whose getters reformat the raw strings for display: the date is split into lines
 * and the temperature becomes a low~high range.
 */
package com.android.mycommons.httpengine.entity;

import android.text.TextUtils;

public class ForecastBean {

	//预测日期
	public String date;
	//最高温度
	public String high;
	//最低温度
	public String low;
	//风力
	public String fengli;
	//天气状况
	public String type;
	//温度
	private String temp;

	
	/**
	 *	日期
	 * @return
	 */
	public String getDate() {
		if (!TextUtils.isEmpty(date)) {
			// Every '日' becomes a newline and is stored back into date, so repeated calls give the
			// same text.
			date = date.replace('日', '\n');
		}
		return date;
	}

	/**
	 *	温度
	 * @return
	 */
	public String getTemp() {

		// Needs both bounds; e.g. low "L 18" and high "H 28" give "18~28", and if either is empty
		// the result is "" and temp is left untouched.
		if (!TextUtils.isEmpty(low) && !TextUtils.isEmpty(high)) {
			temp = splStr(low) + "~" + splStr(high);
			return temp;
		}
		return "";
	}

	/**
	 * Returns the second space-separated token, or the whole string when it has no space.
	 */
	private String splStr(String str) {

		String[] spl = str.split(" ");
		if (spl.length > 1) {
			return spl[1];
		} else {
			return str;
		}
	}
}
