/*
 * Holds one item's progress snapshot, keyed by an id string, with an integer progress, a
 * description and optional button text. All four fields can be changed through setters.
 */
package com.android.mycommons.bean;

public class ApkStatus {
	private String vid;
	private int progress;
	private String dec;
	private String bttext;

	public ApkStatus(String appid, int progress, String bttext, String dec) {
		this.vid = appid;
		this.progress = progress;
		this.bttext = bttext;
		this.dec = dec;
	}
	
	/**
	 * This constructor sets no button text, so getBttext returns null until setBttext is called.
	 */
	public ApkStatus(String vid, int progress, String dec) {
		this.vid = vid;
		this.progress = progress;
		this.dec = dec;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getBttext() {
		return bttext;
	}

	public void setBttext(String bttext) {
		this.bttext = bttext;
	}

	public String getDec() {
		return dec;
	}

	public void setDec(String dec) {
		this.dec = dec;
	}

}
