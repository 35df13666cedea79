/*
 * Describes one playback request: live or on-demand type, URL, title, start position and optional
 * credits, all held in public fields.
 */
package com.android.mycommons.bean;

public class PlayerInfo {
	public static final int LIVE = 0;
	public static final int VOD = 1;
	public int type; // 直播 or 点播
	public String playUrl;
	public String title;
	/**
	 * Both constructors overwrite this, so -1 remains only when a caller passes it.
	 */
	public long seek = -1; // Seek position; -1 by default
	
	/**
	 * 是否是第一次播放
	 */
	public boolean isFirst;
	
	public String actor; // 演员
	public String director; // 导演
	
	public PlayerInfo(int type,String playUrl,long seek,String title,String actor,String director){
		this.type = type;
		this.playUrl = playUrl;
		this.seek = seek;
		this.title = title;
		this.actor = actor;
		this.director = director;
	}
	
	/**
	 * Here actor and director stay null and isFirst stays false.
	 */
	public PlayerInfo(int type,String playUrl,String title,long seek){
		this.type = type;
		this.playUrl = playUrl;
		this.title = title;
		this.seek = seek;
	}
	
}
