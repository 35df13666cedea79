/*
 * Shows seven days of watch history as one list split into today, yesterday and earlier sections.
 * It lets the user mark rows and delete them on the server, and otherwise opens the tapped row's
 * video. onCreate sends the history request (task 21); deletion goes out as task 211. Both answers
 * go through freashData, which rebuilds totayList into the merged list with header rows inserted.
 * Header rows have type 1 and are skipped by row taps and by deletion. Edit mode is the visibility
 * of edit_view, and a mark is the isShowDeleteIcon flag of each MediaData.
 */
package com.fenvirio.ps.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.adapter.historyAdapter;
import com.fenvirio.ps.android.bean.HistroyInfo;
import com.fenvirio.ps.android.bean.MediaData;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryListActivity extends BaseActivity {
	public static void startActivity(Context con) {
		con.startActivity(new Intent(con, HistoryListActivity.class));
	}

	private historyAdapter ad1;
	private View edit_view;
	private TextView txt_edit;

	private Context mContext;

	@Override
	public void onResume() {
		// The header color is re-read on every resume, so a change to MyApplication.sColorV shows
		// when returning here.
		findViewById(R.id.headbar).setBackgroundColor(Color
				.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_history);
		mContext = this;
		edit_view = findViewById(R.id.edit_view);
		txt_edit = (TextView) findViewById(R.id.txt_edit);
		lv1 = (ListView) findViewById(R.id.lv_1);
		txt_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaving edit mode unmarks every row of the merged list; ad1 stays null until the
				// first non-empty load.
				if (edit_view.getVisibility() == View.VISIBLE)// 编辑模式
				{
					edit_view.setVisibility(View.GONE);
					txt_edit.setText("编辑");
					for (MediaData bean : totayList) {
						bean.isShowDeleteIcon = false;
					}
					if (ad1 != null)
						ad1.notifyDataSetChanged();
				} else {
					edit_view.setVisibility(View.VISIBLE);
					txt_edit.setText("取消");
				}

			}
		});
		TextView txt_title = (TextView) findViewById(R.id.title);
		txt_title.setText("观看记录");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		requestHistoryList();
	}

	private AlertDialog dig;

	/**
	 * Handles the edit panel buttons by view id. btn_clear confirms and then deletes the marked
	 * rows. btn_clearall only marks every row of the merged list.
	 */
	public void clearlister_btclick(View view) {
		switch (view.getId()) {
		case R.id.btn_clear:
			// Marks are counted over all three lists; a count of zero shows a toast and returns
			// without a dialog.
			int count = 0;
			for (MediaData bean : totayList) {
				if (bean.isShowDeleteIcon)
					count++;
			}
			for (MediaData bean : yesterdayList) {
				if (bean.isShowDeleteIcon)
					count++;
			}
			for (MediaData bean : befor7daysList) {
				if (bean.isShowDeleteIcon)
					count++;
			}
			if (count <= 0) {
				CommonsUtil.showToast(mContext, "请未选中删除的视频",
						3);
				return;
			}
			dig = new AlertDialog.Builder(this).setTitle("温馨提示")
					.setMessage("清空选中的收藏记录?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only the marked rows are sent; the panel is hidden before the server
							// answers.
							requestDellHistoryList(false);
							edit_view.setVisibility(View.GONE);
							dig.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							dig.dismiss();
							return;
						}
					}).show();
			break;
		case R.id.btn_clearall:
			// Without an adapter there are no rows to mark, so nothing happens.
			if (ad1 != null) {
				for (MediaData bean : totayList) {
					bean.isShowDeleteIcon = true;
				}
				ad1.notifyDataSetChanged();
			}
			break;
		}
	}

	private ListView lv1;
	/**
	 * After freashData, totayList is the merged list shown by ad1, headers included; the other two
	 * lists keep only their own section's items.
	 */
	private List<MediaData> totayList;
	private List<MediaData> yesterdayList;
	private List<MediaData> befor7daysList;

	public void requestHistoryList() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Asks for history within seven days; the answer is routed back as task 21.
		map.put("withinDays", "7");
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(),
				21, HttpContants.DOMAIN_GET_HISTORY_URL,
				Constant.HTTPDATA_USEREAL, map, HistroyInfo.class,
				AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	public void requestDellHistoryList(boolean isAll) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// withinDays is sent with the delete as well, and the answer goes through freashData like
		// a fresh load.
		map.put("withinDays", "7");
		if (!isAll) {
			String ids = "";
			// Scanning the merged list covers all three sections, and header rows (type 1) are
			// left out. Ids are joined with a trailing ';': marked rows with ids 4 and 9 give
			// "4;9;".
			for (MediaData bean : totayList) {
				if (bean.isShowDeleteIcon&&(bean.type!=1))
					ids += bean.id + ";";
			}
			map.put("ids", ids);
		} else
			map.put("deleteAllFlag", "Y");
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(),
				211,
				HttpContants.DOMAIN_GET_DELALLHISTORY_URL,
				Constant.HTTPDATA_USEREAL, map, HistroyInfo.class,
				AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	@Override
	public <T> void urlRequestComplete(int taskID, T result) {
		// For task 21 a null or failed result is handled inside freashData; for task 211 it gets
		// the failure toast.
		HistroyInfo mHistroyInfo = (HistroyInfo) result;

		switch (taskID) {
		case 21:
			freashData(mHistroyInfo);
			break;
		case 211:
			if (mHistroyInfo != null && mHistroyInfo.ret == 0)
				freashData(mHistroyInfo);
			else
				CommonsUtil.showToast(mContext, "删除失败", 3);
			break;
		}
		super.urlRequestComplete(taskID, result);

	}

	/**
	 * Rebuilds the shown list from the first element of result.list, which holds the three day
	 * groups; anything missing or empty leads to the empty state.
	 */
	private void freashData(HistroyInfo mHistroyInfo) {
		if (mHistroyInfo != null && mHistroyInfo.ret == 0 && mHistroyInfo.result != null
				&& mHistroyInfo.result.list != null
				&& mHistroyInfo.result.list.size() > 0) {
			totayList = mHistroyInfo.result.list.get(0).totayPlayHist;
			yesterdayList = mHistroyInfo.result.list.get(0).yesterdayPlayHist;
			befor7daysList = mHistroyInfo.result.list.get(0).befor7daysPlayHist;
			// Null groups become empty lists, so the section checks and the button loops never
			// meet null.
			if (totayList == null)
				totayList = new ArrayList<MediaData>();
			if (yesterdayList == null)
				yesterdayList = new ArrayList<MediaData>();
			if (befor7daysList == null)
				befor7daysList = new ArrayList<MediaData>();
			findViewById(R.id.txt_edit).setVisibility(View.VISIBLE);
			// 分组
			if (totayList != null && totayList.size() > 0) {
				MediaData mMediaData = new MediaData();
				mMediaData.title = "今天";
				mMediaData.type = 1;// 分出头部
				totayList.add(0, mMediaData);
			}
			if (yesterdayList != null && yesterdayList.size() > 0) {
				MediaData mMediaData = new MediaData();
				mMediaData.title = "昨天";
				mMediaData.type = 1;// 分出头部
				totayList.add(mMediaData);
				totayList.addAll(yesterdayList);
			}
			if (befor7daysList != null && befor7daysList.size() > 0) {
				MediaData mMediaData = new MediaData();
				mMediaData.title = "7天内";
				mMediaData.type = 1;// 分出头部
				totayList.add(mMediaData);
				totayList.addAll(befor7daysList);
			}

			// A new adapter and listener are bound on each load; if all three groups are empty,
			// this falls through to the empty state.
			if (totayList != null && totayList.size() > 0) {
				ad1 = new historyAdapter(this, totayList);
				lv1.setAdapter(ad1);
				lv1.setOnItemClickListener(new itemClick(1));

				hideNoRecord();
			} else
				showNoRecord();
		} else
			showNoRecord();
	}

	/**
	 * Clears the list and hides the edit button as well as showing the empty-state view.
	 */
	public void showNoRecord() {
		lv1.setAdapter(null);
		findViewById(R.id.txt_edit).setVisibility(View.GONE);
		findViewById(R.id.collection_not_records).setVisibility(View.VISIBLE);
	}

	public void hideNoRecord() {
		findViewById(R.id.collection_not_records).setVisibility(View.GONE);
	}

	private class itemClick implements AdapterView.OnItemClickListener {
		private int pos;

		public itemClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MediaData mMediaData;
			// The row comes from the adapter, so positions count header rows too.
			mMediaData = (MediaData) parent.getItemAtPosition(position);
			// Header rows and rows without an id ignore taps.
			if (mMediaData != null && mMediaData.id != null
					&& mMediaData.id.length() > 0&&(mMediaData.type!=1)) {
				if (edit_view.getVisibility() == View.VISIBLE) {
					if (mMediaData.isShowDeleteIcon)
						mMediaData.isShowDeleteIcon = false;
					else
						mMediaData.isShowDeleteIcon = true;

					ad1.notifyDataSetChanged();
				} else {
					// 判断是否是VIP
					String userCode = (String) SharedPreferencesUtils.getParam(
							mContext, "usercode", "");
					// An empty user code or "defaultAcc01" is treated as not logged in and opens
					// the login screen. Otherwise only isVip "5" opens the video detail; any other
					// value opens OpenVipActivity and shows a toast.
					if (TextUtils.isEmpty(userCode)
							|| userCode.equals("defaultAcc01"))// 未登录
					{
						LoginActivity.startActivity(mContext, "登录");
					} else {
						if (MyApplication.isVip != null
								&& MyApplication.isVip.equals("5"))// 是VIP
						{
							DetailVodActivity.startActivity(mContext,
									mMediaData.id, mMediaData.title);
						} else {
							OpenVipActivity.startActivity(mContext);
							CommonsUtil.showToast(mContext, "本系统只对VIP客户开放，请开通VIP",
									3);
						}
					}
				}
			}

		}

	}
}
