/*
 * Wraps a RecordData list that stays null until assigned.
 */
package com.fenvirio.ps.android.bean.mall;

import java.util.List;

public class RecordBean {
	public List<RecordData> list;
}
