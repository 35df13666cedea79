/*
 * Carries identifiers, a name and a type code; the one-argument constructor sets only episodeId
 * and leaves type 0.
 */
package com.fenvirio.ps.android.bean.event;

/**
 * 传递剧集播放信息的事件类
 */
public class SitComPlayEvent {//事件类
	/**
	 * No constructor sets recList, so it stays null until assigned.
	 */
	public String[] recList;
	public String resourceId;
	public String episodeId;  
	public String programName;
	public int type = 0;//事件类型
	
	public SitComPlayEvent(String episodeId){
		super();
		this.episodeId = episodeId;
	}
	
	public SitComPlayEvent(int type, String resourceId, String episodeId, String programName) {
		this.type = type;
		this.resourceId = resourceId;
		this.episodeId = episodeId;
		this.programName = programName;
	}

	
}
