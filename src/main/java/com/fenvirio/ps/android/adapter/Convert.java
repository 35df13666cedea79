/*
 * Binds one row: fills the given ViewHolder for a list position.
 */
package com.fenvirio.ps.android.adapter;

public interface Convert {
	void convert(ViewHolder holder, int position);
}
