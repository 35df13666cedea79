/*
 * Static helpers that split a semicolon-separated URL string, convert between dp and pixels, and
 * check that a CommonInfo response has ret 0 and a non-empty list in one of its pagers.
 */
package com.fenvirio.ps.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenvirio.ps.android.bean.common.CommonInfo;

public class AndroidUtil {

	/**
	 * Returns the split pieces as they are when there are zero or several. A single piece is
	 * padded with an empty second entry, and null or empty input gives two empty strings. Example:
	 * "a;b" gives [a, b], and "a" gives [a, ""].
	 */
	public static String[] urlString(String mUrl) {
		String[] url;
		if (!TextUtils.isEmpty(mUrl)) {
			String[] strArr = mUrl.split(";");
			if (strArr.length != 1) {
				return strArr;
			}
			url = new String[] { strArr[0], "" };
		} else {
			url = new String[] { "", "" };
		}
		return url;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
		// 1.5 is 4.5, plus 0.5 makes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static boolean isValidResource(CommonInfo commonInfo) {
		// A null link, a nonzero ret or an empty list fails the check. The three methods below run
		// the same checks on a different pager.
		if (commonInfo == null || commonInfo.ret != 0 || commonInfo.result == null
				|| commonInfo.result.terminalResourceInfoPager == null
				|| commonInfo.result.terminalResourceInfoPager.list == null
				|| commonInfo.result.terminalResourceInfoPager.list.size() <= 0) {
			return false;
		}
		return true;
	}

	public static boolean isValidTypePager(CommonInfo commonInfo) {
		if (commonInfo == null || commonInfo.ret != 0 || commonInfo.result == null
				|| commonInfo.result.queryTypePager == null
				|| commonInfo.result.queryTypePager.list == null || commonInfo.result.queryTypePager.list.size() <= 0) {
			return false;
		}
		return true;
	}

	public static boolean isValidLayoutPager(CommonInfo commonInfo) {
		if (commonInfo == null || commonInfo.ret != 0 || commonInfo.result == null
				|| commonInfo.result.layoutLabelPager == null
				|| commonInfo.result.layoutLabelPager.list == null || commonInfo.result.layoutLabelPager.list.size() <= 0) {
			return false;
		}
		return true;
	}

	public static boolean isValidTimesPager(CommonInfo commonInfo) {
		if (commonInfo == null || commonInfo.ret != 0 || commonInfo.result == null
				|| commonInfo.result.timesLabelPager == null
				|| commonInfo.result.timesLabelPager.list == null || commonInfo.result.timesLabelPager.list.size() <= 0) {
			return false;
		}
		return true;
	}

}
