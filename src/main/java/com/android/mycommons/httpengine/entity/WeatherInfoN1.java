/*
 * Weather response with status, desc and an eagerly created WeatherBeanN1 block.
 */
package com.android.mycommons.httpengine.entity;

public class WeatherInfoN1 {

	public String status;
	public String desc;
	public WeatherBeanN1 data = new WeatherBeanN1();
	
}
