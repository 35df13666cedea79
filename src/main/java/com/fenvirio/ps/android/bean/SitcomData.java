/*
 * Describes one episode: asset, id, episode number and resolution, plus its play URL.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;

public class SitcomData implements Serializable {
	private static final long serialVersionUID = -7950953258400227247L;
	/**
	 * Starts as an empty PlayUrl, never null on a new instance.
	 */
	public PlayUrl playURL = new PlayUrl();
	public String assetId;
	public String id;
	public int episodeId;
	public String resolution;
}
