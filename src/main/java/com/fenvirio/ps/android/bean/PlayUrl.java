/*
 * Holds a single play URL and is serializable.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;

public class PlayUrl implements Serializable {
	private static final long serialVersionUID = 3198537493745025798L;
	public String playURL;
}
