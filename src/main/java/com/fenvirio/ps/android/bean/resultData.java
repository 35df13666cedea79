/*
 * Holds the account record returned by a user info query. It covers identity, contact, validity
 * span, device address and platform. It also holds activation, region and terminal fields. Codes
 * such as type, platform, terminalType and sex are kept as strings, so comparisons must use string
 * values like "1".
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;

/**查询账户信息,返回值
 *
 */
public class resultData implements Serializable{

	/**
	 * The fixed id keeps serialized instances readable as long as field changes stay compatible.
	 */
	private static final long serialVersionUID = -6232619315345127882L;
	/**
	 * id为查询时使用的
	 */
	public String id;
	/**
	 * type：1为电影、2为电视剧//查询时使用的
	 */
	public String type;
	public String userCode;
	public String headPicUrl;
	public String nickname;
	public String phone;
	public String beginTime;
	public String endTime;
	/**
	 * effectiveDays：有效天数
	 */
	public String effectiveDays;
	public String mac;
	public String ip;
	public String port;
	/**
	 * platform：所属平台（1为小平台2为大平台）
	 */
	public String platform;
	public String modifyTime;
	public String ticket;
	public String ticketTime;
	// 是否激活
	public boolean active;
	// 是否禁用
	public boolean forbid;
	public String registerDate;
	/**
	 * 注册码
	 */
	public String registCode;
	/**
	 * 区域
	 */
	public String areaName;
	/**
	 * 教室ID
	 */
	public String classroomId;
	/**
	 * 终端类型（IPTV：1，移动；2）
	 */
	public String terminalType;
	/**
	 * 性别(男：1,女：0)
	 */
	public String sex;
	public String icon;

}
