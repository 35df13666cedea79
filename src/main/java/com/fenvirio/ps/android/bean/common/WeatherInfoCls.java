/*
 * Wraps a WeatherData list that starts empty, so it is not null.
 */
package com.fenvirio.ps.android.bean.common;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfoCls {
	public List<WeatherData> list = new ArrayList<WeatherData>();//查询用户天气
}
