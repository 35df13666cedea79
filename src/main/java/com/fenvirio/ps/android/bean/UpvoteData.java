/*
 * Holds one upvote count as an int.
 */
package com.fenvirio.ps.android.bean;

public class UpvoteData {
	 public int totalUpvote;
}
