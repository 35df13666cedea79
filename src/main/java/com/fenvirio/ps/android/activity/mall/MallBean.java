/*
 * Wraps a list of MallData items in one public field.
 */
package com.fenvirio.ps.android.activity.mall;

import java.util.List;

public class MallBean {

	public List<MallData> list;
	
}
