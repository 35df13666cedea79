/*
 * Describes the next programme on a channel.
 */
package com.fenvirio.ps.android.bean;

public class NextProgramBean {
	public String channelId;
	public String title;
	public String startTime;
	public String endTime;
	public String status;
	public String imageURL;//添加电影url
}
