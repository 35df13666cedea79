/*
 * Wraps a MediaList. A new instance always has a non-null result.
 */
package com.fenvirio.ps.android.bean;

public class MediaInfo {

    public MediaList result = new MediaList();
}
