/*
 * Describes one live programme entry by channel, time span, status and date, all as strings.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;

public class LiveDetaData implements Serializable {

    public String channelId;
    public String startTime;
    public String endTime;
    public String status;
    public String id;
    public String eventDate;
    public String title;
}
