package com.fenvirio.ps.android.bean.common;

/**
 * All fields stay null when not set.
 */
public class WeatherData {
	public String cityName;//城市名
	public String pinyin;//拼音
	public String cityCode;//城市code
}
