/*
 * Holds one resource record plus a nested Program list, and is Serializable.
 */
package com.fenvirio.ps.android.bean.common;

import java.io.Serializable;
import java.util.List;

public class ResourceData implements Serializable {
	/**
	 * A fixed version id lets serialized instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = -7674977698225379875L;
	public String id; // 编号
	/**
	 * Only layoutType starts as an empty string; the other reference fields start null.
	 */
	public String layoutType = ""; // 布局类型
	public String objectUrl; // 布局跳转链接
	public String cmd; // 命令
	public String name; // 配置名称
	public String description; // 描述
	public int type; // 类型
	public String status; // 状态
	public int posNum; 
	public String imagURL; 	//图片地址
	public String layoutName; 	//节目名称
	
	
	
	public List<Program> list;
	
}
