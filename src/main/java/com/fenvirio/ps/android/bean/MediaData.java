/*
 * Holds one media item for listing and play history views. It includes the asset type, images,
 * score and ranking.
 */
package com.fenvirio.ps.android.bean;

import java.io.Serializable;

public class MediaData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 历史记录需要
     */
    public int type;
    public String maxEpisodeId;
    /**
     * total
     * assetType=2,assetType=6,assetType=7(题库)
     */
    public String total;

    public String assetType;
    public String title;
    public String globalId;
    public String year;
    public String listImage;
    public String score;
    /**
     * resolution
     * assetType=1,assetType=6,showtype=2,assetType=11
     */
    public String resolution;
    /**
     * rankValue
     * assetType=2,assetType=6,assetType=7(题库),assetType=11
     */
    public String rankValue;

    public String id;

    public String runtime;

    public String providerId;
    /**
     * 历史记录是否显示删除按钮
     */
    public boolean isShowDeleteIcon;
    /**
     * Starts at zero for every new item.
     */
    public int playTimes = 0;

}
