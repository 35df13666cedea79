/*
 * Shows a list of MsgBean messages as rows built from the item_msg layout. Each row's child views
 * are found once and kept in a ViewHolder stored as the row's tag, so a recycled row is filled
 * again without new lookups. getView fills the avatar, nickname, time, message text and upvote
 * count, and falls back to defaults when the nickname or the count is empty. The constructor keeps
 * the caller's list by reference, so changes the caller makes appear after the list view is
 * refreshed.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.android.mycommons.httpengine.utils.IUrlRequestViewCallBack;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.MsgBean;
import com.fenvirio.ps.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MsggAdapter extends BaseAdapter {

    private Context mContext;
    private List<MsgBean> mVodList = new ArrayList<MsgBean>();
    private static IUrlRequestViewCallBack callBack;
    private static MsgBean info;
    private static TextView txt_upvoteCount;

    /**
     * Keeps one row's child views so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView item_nikename, item_date, item_msg, good_count;
        CircleImageView headImg;
        ImageView upvoteId;
    }

    /**
     * The list must not be null, because getCount and getView read it on every call.
     */
    public MsggAdapter(Context mContext, List<MsgBean> mVodList) {
        this.mContext = mContext;
        this.mVodList = mVodList;
    }

    @Override
    public int getCount() {

        return mVodList.size();
    }

    @Override
    public Object getItem(int item) {

        return item;
    }

    @Override
    public long getItemId(int id) {

        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Without a recycled row, a new one is inflated and its holder is attached as the tag;
        // otherwise the holder is read back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg, null);
            holder = new ViewHolder();
            holder.headImg = (CircleImageView) convertView.findViewById(R.id.headImg);
            holder.item_nikename = (TextView) convertView.findViewById(R.id.item_nikename);
            holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
            holder.item_msg = (TextView) convertView.findViewById(R.id.item_msg);
            holder.good_count = (TextView) convertView.findViewById(R.id.good_count);
            holder.upvoteId = (ImageView) convertView.findViewById(R.id.upvoteId);
            holder.upvoteId.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position runs from 0 to getCount()-1. A null entry leaves the recycled row showing
        // its old values.
        MsgBean bean = mVodList.get(position);
        if (bean != null) {
            // Shows default_mid until the avatar loads, or if it cannot be loaded.
            CommonsUtil.loadImage(bean.headPicUrl, holder.headImg, R.drawable.default_mid);
            // A null or empty nickname shows a fixed placeholder text instead.
            if (!TextUtils.isEmpty(bean.nickname)) {
                holder.item_nikename.setText(bean.nickname);
            } else {
                holder.item_nikename.setText("匿名");
            }
            // Adding "" turns a null field into the text "null" rather than throwing.
            holder.item_date.setText(bean.createTime + "");
            holder.item_msg.setText(bean.commentMsg + "");
            // A null or empty count shows "0", so the field is never left blank.
            if (!TextUtils.isEmpty(bean.totalUpvote)) {
                holder.good_count.setText(bean.totalUpvote + "");
            } else {
                holder.good_count.setText("0");
            }
        }
        return convertView;
    }

}
