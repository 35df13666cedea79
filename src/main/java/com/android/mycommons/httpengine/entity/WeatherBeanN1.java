/*
 * City name plus a forecast list that starts empty, not null.
 */
package com.android.mycommons.httpengine.entity;

import java.util.ArrayList;
import java.util.List;

public class WeatherBeanN1 {
	
	public String city;
	public List<ForecastBean> forecast = new ArrayList<ForecastBean>();
}
