/*
 * Describes one live channel category. Every field is a string, and the fixed serialVersionUID
 * keeps the serialized form stable.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;

public class LiveCategoryData implements Serializable {
	private static final long serialVersionUID = -2785644304574091130L;
	public String providerId;
	public String id;
	public String code;
	public String title;
	public String display;
	public String rankValue;
	public String createTime;
}
