/*
 * Converts "yyyy-MM-dd HH:mm:ss" timestamps to epoch seconds and counts the whole days between two
 * of them.
 */
package com.fenvirio.ps.android.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static int formatVipTime(String durTime, String endTime) {
		int vipDay = 0;
		// Example: a 216000-second gap divided by 86400 gives 2. A zero or negative gap, or an
		// empty input, gives 0.
		if (!TextUtils.isEmpty(durTime) && !TextUtils.isEmpty(endTime)) {
			long totalSeconds = formatLongDate(endTime) - formatLongDate(durTime);
			long difMinutes = (formatLongDate(endTime) - formatLongDate(durTime)) / 86400;

			if (difMinutes > 0) {
				vipDay = (int) (difMinutes);
			}
		}
		return vipDay;
	}

	@SuppressLint("SimpleDateFormat")
	public static long formatLongDate(String dateString) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = MyDate(sdf.parse(dateString));
		} catch (Exception e) {
		}
		// A null or unparseable string yields 0. Parsing uses the device's default time zone.
		return date == null ? 0 : date.getTime() / 1000;
	}

	private static Date MyDate(Date date) {
		return new Date(date.getTime());
	}

}
