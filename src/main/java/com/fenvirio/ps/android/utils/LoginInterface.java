/*
 * Reports whether a login request succeeded (true) or failed (false).
 */
package com.fenvirio.ps.android.utils;

public interface LoginInterface {
	public void OnLoginStatus(boolean loginFlag);
}
