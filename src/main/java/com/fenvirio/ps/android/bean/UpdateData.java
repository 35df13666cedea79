/*
 * Holds the version record of an update, with the version name, integer code, path, flag and
 * content. It also carries terminal and user details.
 */
package com.fenvirio.ps.android.bean;

public class UpdateData {

	public String versionName;
	public String terminalType;
	/**
	 * Starts at zero until the version code is set.
	 */
	public int versionCode = 0;
	public String path;
	public String flag;
	public String content;
	public String id;
	public String mac;
	public String address;
	public String userCode;

}
