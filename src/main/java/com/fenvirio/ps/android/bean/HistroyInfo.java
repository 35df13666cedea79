/*
 * Wraps a play history result with an integer return code.
 */
package com.fenvirio.ps.android.bean;

public class HistroyInfo {

    public int ret;
    public HistroyBean result;
}
