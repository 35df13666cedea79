/*
 * Holds one page of media items with numeric paging values.
 */
package com.fenvirio.ps.android.bean;

import java.util.List;

public class MediaList {
    public List<MediaData> list;
    public int pageCount;
    public int total;
    public int pageSize;
    public int curPage;
}
