/*
 * Forwards the Vitamio player's prepared, completion and error events, each with the player.
 */
package com.android.mycommons.myinterface;

import io.vov.vitamio.MediaPlayer;

//播放器回调
public interface PlayerBackInterface {
	public void OnPreparedListener(MediaPlayer mp);

	public void OnCompletionListener(MediaPlayer mp);

	public void OnErrorListener(MediaPlayer mp);
}
