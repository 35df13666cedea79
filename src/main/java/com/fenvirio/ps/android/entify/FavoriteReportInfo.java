/*
 * Plain data holder for a favorite report response: a status code and one FavoriteData result.
 */
package com.fenvirio.ps.android.entify;

public class FavoriteReportInfo {

    public int ret;

    public FavoriteData result = new FavoriteData();
}
