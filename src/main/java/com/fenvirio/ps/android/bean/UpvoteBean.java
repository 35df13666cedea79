/*
 * Holds a total upvote count as a string, plus a list of upvote entries.
 */
package com.fenvirio.ps.android.bean;

import java.util.List;

public class UpvoteBean {

	public String totalUpvote;
	public List<UpvoteData> list;
}
