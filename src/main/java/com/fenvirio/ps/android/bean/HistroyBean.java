/*
 * Holds the list of play history groups.
 */
package com.fenvirio.ps.android.bean;

import java.util.List;

public class HistroyBean {

    public List<HistoryL> list;

}
