package com.fenvirio.ps.android.bean.common;

/**
 * Fields have no defaults: the strings stay null and type stays 0 when not set.
 */
public class MessageData {

	public String id; // 编号
	public String createTime; // 创建时间
	public String name; // 消息名称
	public String moveType; // 跳转类型
	public int type; // 消息类型
	public String content; // 消息简介
	public String status; 
}
