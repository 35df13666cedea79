/*
 * Binds comment rows showing the avatar, the nickname (with a fallback label when it is empty),
 * the creation time, the upvote count (shown as "0" when it is empty) and the message. Each row's
 * upvote control calls doMsgUpvote with that row's comment id and its count TextView. doMsgUpvote
 * sends the id in a GET request, and when the reply has ret 0 and a result, it writes the new
 * total into that TextView. The static fields info and txt_upvoteCount are overwritten on every
 * row bind, so the click handler works from local copies.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.IUrlRequestViewCallBack;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.MsgBean;
import com.fenvirio.ps.android.bean.UpvoteListInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.HashMap;
import java.util.List;

public class MsgAdapter extends CommonBaseAdapter<MsgBean> {
	/**
	 * Because this is static, it is shared by all instances, and nothing in this class reads it.
	 */
	private static int selectIndex = -1;
	/**
	 * Because this is static, it is overwritten on every convert call and holds only the most
	 * recently bound row.
	 */
	private static MsgBean info;
	private static TextView txt_upvoteCount;
	private static IUrlRequestViewCallBack callBack;

	@Override
	public void Update(List<MsgBean> data) {
		super.Update(data);
	}

	public MsgAdapter(Context context, final List<MsgBean> data, int layoutId) {
		super(context, data, layoutId, new Convert() {
			@Override
			public void convert(ViewHolder holder, int position) {
				if (data != null && data.size() > 0) {

					info = data.get(position);
					if (info != null) {
						holder.setImage(R.id.headImg, info.headPicUrl);
						if (!TextUtils.isEmpty(info.nickname)) {
							holder.setText(R.id.item_nikename, "" + info.nickname);
						} else {
							holder.setText(R.id.item_nikename, "匿名");
						}
						// Prefixing "" makes a null createTime display as the text "null".
						holder.setText(R.id.item_date, "" + info.createTime);
						if (!TextUtils.isEmpty(info.totalUpvote)) {
							holder.setText(R.id.good_count, "" + info.totalUpvote);
						} else {
							holder.setText(R.id.good_count, "0");
						}
						// The two leading spaces indent the message, and a null commentMsg
						// displays as "null".
						holder.setText(R.id.item_msg, "  " + info.commentMsg);
						txt_upvoteCount = (TextView) holder.getMyView(R.id.good_count);
						Log.d("mmm", txt_upvoteCount.getId() + "kkkkkkk" + info.id);
						// 点赞针对本行的留言和计数控件
						final String itemId = info.id;
						// Local copies are needed because the static info and txt_upvoteCount are
						// reassigned when the next row is bound, well before the click happens.
						final TextView itemUpvoteCount = txt_upvoteCount;
						holder.getMyView(R.id.upvoteId).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								doMsgUpvote(itemId, itemUpvoteCount);
							}
						});
					}

				}
			}
		});
	}

	public void setSelectIndex(int index) {
		selectIndex = index;
	}

	/**
	 * This is static because the Convert that calls it is built inside the super() call, where
	 * instance members cannot be used yet; for the same reason it takes its context from
	 * MyApplication.mContext.
	 */
	public static void doMsgUpvote(String id, final View view) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", id);
		// The callback casts the View it receives to TextView, so the view passed here must be the
		// count TextView.
		AsyncHttpUtil.getInstance().doHttpTask(MyApplication.mContext, view, HttpContants.DOMAIN_GET_MSGUPVOTE, Constant.HTTPDATA_USEREAL, params,
				UpvoteListInfo.class, AsyncHttpUtil.TASK_DO_GET, new IUrlRequestViewCallBack() {
					@Override
					public void urlRequestStart(View view) {
					}

					@Override
					public void urlRequestException(View view, int errorCode, String errorName) {
					}

					@Override
					public <T> void urlRequestComplete(View view, T result) {
						UpvoteListInfo mUpvoteListInfo = (UpvoteListInfo) result;
						// A null reply, a non-zero ret or a missing result leaves the count
						// unchanged, and the start and exception hooks do nothing.
						if (mUpvoteListInfo != null && mUpvoteListInfo.ret == 0 && mUpvoteListInfo.result != null) {
							Log.d("mmm", view.getId() + "kkkkkkk");
							((TextView) view).setText("" + mUpvoteListInfo.result.totalUpvote);
						}
					}

				});
	}
}
