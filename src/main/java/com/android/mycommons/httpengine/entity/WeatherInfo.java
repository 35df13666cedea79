/*
 * Wraps one WeatherInfoData, created eagerly so weatherinfo starts non-null.
 */
package com.android.mycommons.httpengine.entity;

public class WeatherInfo {

	public WeatherInfoData weatherinfo = new WeatherInfoData();
}
