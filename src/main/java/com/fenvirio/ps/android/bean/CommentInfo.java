/*
 * Wraps a comment page with an integer return code.
 */
package com.fenvirio.ps.android.bean;

public class CommentInfo {
	public int ret;
	public CommentBean result;
}
