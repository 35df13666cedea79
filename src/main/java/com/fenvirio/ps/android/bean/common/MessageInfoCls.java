/*
 * Wraps a MessageData list that starts empty, not null.
 */
package com.fenvirio.ps.android.bean.common;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoCls {
	public List<MessageData> list = new ArrayList<MessageData>();//消息数据
}
