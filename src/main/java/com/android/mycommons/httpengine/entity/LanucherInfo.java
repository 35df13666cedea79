/*
 * Response wrapper with ret code, retInfo and a LauncherData list.
 */
package com.android.mycommons.httpengine.entity;

import java.util.ArrayList;

public class LanucherInfo {

	public int ret;
	public String retInfo;
	public ArrayList<LauncherData> result = new ArrayList<LauncherData>();
}
