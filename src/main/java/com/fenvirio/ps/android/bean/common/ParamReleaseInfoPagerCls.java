/*
 * Wraps a ParamReleaseData list that starts empty rather than null.
 */
package com.fenvirio.ps.android.bean.common;

import java.util.ArrayList;
import java.util.List;

public class ParamReleaseInfoPagerCls {
	public List<ParamReleaseData> list = new ArrayList<ParamReleaseData>();//配置软件列表
}
