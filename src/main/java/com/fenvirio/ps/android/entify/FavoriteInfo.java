/*
 * Plain data holder for a favorites response: a status code, a message and the page of results.
 */
package com.fenvirio.ps.android.entify;

public class FavoriteInfo {

    public int ret;

    public String retInfo;

    public FavoriteList result = new FavoriteList();
}
