/*
 * Holds play URLs for an asset: three named URL fields, a next URL and a string-to-string map,
 * which stays null unless filled.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;
import java.util.Map;

public class PlayUrlData implements Serializable {

	public String playURL;
	public String playURLMid;
	public String playURLHigh;
	public String nextURL;
	public Map<String, String> urls;

}
