/*
 * Groups play history into three MediaData lists, one per time bucket.
 */
package com.fenvirio.ps.android.bean;

import java.util.List;

public class HistoryL {

    public List<MediaData> totayPlayHist;
    public List<MediaData> yesterdayPlayHist;
    public List<MediaData> befor7daysPlayHist;
}
