/*
 * Holds one page of comments: the overall count and the MsgBean entries.
 */
package com.fenvirio.ps.android.bean;

import java.util.List;

public class CommentBean {
	public int total;
	public List<MsgBean> list;
}
