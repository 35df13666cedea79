/*
 * Plain data holder for one page of favorites: paging counters kept as strings, plus an item list
 * that starts empty.
 */
package com.fenvirio.ps.android.entify;

import java.util.ArrayList;
import java.util.List;

public class FavoriteList {

    public String curPage;

    public String pageCount;

    public String pageSize;

    public String total;

    public List<FavoriteData> list = new ArrayList<FavoriteData>();
}
