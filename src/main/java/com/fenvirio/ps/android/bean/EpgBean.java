/*
 * Holds one programme guide entry for a channel, with an optional link to the next programme.
 */
package com.fenvirio.ps.android.bean;

public class EpgBean {
	public String channelId = "";
	public String title = "";
	public String startTime = "";
	public String endTime = "";
	public String status = "";
	public String playStatus = "";
	public String imageURL = "";
	public NextProgramBean nextProgram;

	/**
	 * The startDate argument fills startTime. status, endTime and imageURL keep their "" defaults,
	 * and nextProgram stays null.
	 */
	public EpgBean(String channelId, String title, String startDate,
			String playStatus) {
		this.channelId = channelId;
		this.title = title;
		this.startTime = startDate;
		this.playStatus = playStatus;
	}
}
