/*
 * Holds the detail record of one media asset: titles, images, people, classification, ranking and
 * episode fields. Apart from the integer total, every field is a string.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;

public class DetailData implements Serializable {
	/**
	 * total is the only numeric field. The others, even score and year, stay strings and must be
	 * parsed before any arithmetic.
	 */
	public int total;
	public String showType;//电视剧存在
	public String title;
	public String listImage;
	public String detailImage;
	public String score;
	public String summaryShort;
	public String summaryLong;
	public String id;
	public String assetType;
	public String year;
	public String status;
	public String globalId;
	public String director;
	public String tags;
	public String providerId;
	public String createTime;
	public String resolution;
	public String actor;
	public String country;
	public String maxEpisodeId;
	public String rates;
	public String keyWord;
	public String language;
	public String runtime;
	public String isComplete;//电视剧存在
	public String rankValue;
}
