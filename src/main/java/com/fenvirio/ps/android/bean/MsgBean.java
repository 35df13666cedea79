/*
 * Describes one comment with its author details and upvote count.
 */
package com.fenvirio.ps.android.bean;

public class MsgBean {
	public String id;
	/**
	 * Every string field except id starts as "", so it is never null unless assigned null. id
	 * starts null.
	 */
	public String headPicUrl="";;
	public String nickname="";
	public String createTime="";;
	public String commentMsg="";;
	public String totalUpvote="";
	public String userCode="";
}
