/*
 * Pairs an int code with a MallBean result that starts null.
 */
package com.fenvirio.ps.android.bean.mall;

import com.fenvirio.ps.android.activity.mall.MallBean;

public class MallListInfo {
	public int ret;//返回码
	public MallBean result;//返回
}
