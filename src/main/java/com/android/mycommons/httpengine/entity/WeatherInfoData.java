/*
 * Current-weather record: city, city id, two temperatures, two images and update time, all
 * defaulting to "".
 */
package com.android.mycommons.httpengine.entity;

public class WeatherInfoData {

	public String city = "";
	public String cityid = "";
	public String temp1 = "";
	public String temp2 = "";
	public String weather = "";// 天气
	public String img1 = "";
	public String img2 = "";
	public String ptime = "";//更新时间 
	
}
