/*
 * Describes one live channel, with its icon and programme guide entries.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveChannelData implements Serializable {
	private static final long serialVersionUID = 7180705848842492268L;
	public String id;
	public String title;
	public String iconImage;
	/**
	 * Starts empty, so a new channel never has a null guide list.
	 */
	public List<EpgBean> list = new ArrayList<EpgBean>();
}
