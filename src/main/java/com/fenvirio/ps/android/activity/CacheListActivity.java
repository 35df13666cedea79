/*
 * Shows the user's offline-cache list fetched from the server and lets them mark entries and
 * delete them. requestHistoryList sends task 21 and requestDellHistoryList sends task 211. Both
 * answers return as FavoriteInfo through urlRequestComplete, which rebuilds the adapter from the
 * returned list. The edit toggle shows a bar holding the delete buttons. While that bar is
 * visible, tapping a row flips its isShowDeleteIcon mark; otherwise the tap opens the detail
 * screen.
 */
package com.fenvirio.ps.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.adapter.CollectionAdapter;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.entify.FavoriteData;
import com.fenvirio.ps.android.entify.FavoriteInfo;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class CacheListActivity extends BaseActivity {

	/**
	 * Shadows the inherited mContext; in onCreate both are set to this activity.
	 */
	private Context mContext;
	private ListView lv;
	/**
	 * Set from each successful response to task 21 or 211, and read by the edit toggle, the delete
	 * buttons and the row taps.
	 */
	private List<FavoriteData> list;
	private CollectionAdapter mCollectionAdapter;
	private View edit_view;
	private AlertDialog dig;
	private TextView txt_edit;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, CacheListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onResume() {
		// Reapplies the header colour on each resume, so a colour chosen in ChangSkinActivity
		// shows when the user comes back.
		findViewById(R.id.headbar).setBackgroundColor(
				Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_collection);

		mContext = this;
		edit_view = findViewById(R.id.edit_view);
		txt_edit = (TextView) findViewById(R.id.txt_edit);
		lv = (ListView) findViewById(R.id.listview);
		txt_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving edit mode clears every mark, so no row stays selected while the bar is
				// hidden.
				if (edit_view.getVisibility() == View.VISIBLE) {
					edit_view.setVisibility(View.GONE);
					txt_edit.setText("编辑");
					for (FavoriteData bean : list) {
						bean.isShowDeleteIcon = false;
					}
					mCollectionAdapter.notifyDataSetChanged();
				} else {
					edit_view.setVisibility(View.VISIBLE);
					txt_edit.setText("取消");
				}
			}
		});
		((TextView) (findViewById(R.id.title))).setText("离线缓存");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		requestHistoryList();
	}

	/**
	 * Branches on the clicked view's id. btn_clear confirms and then deletes the marked rows.
	 * btn_clearall only marks every row, so deletion still goes through btn_clear.
	 */
	public void clearlister_btclick(View view) {
		switch (view.getId()) {
		case R.id.btn_clear:

			// Counts the marked rows; if there are none, a toast is shown and no dialog opens.
			int num = 0;
			for (FavoriteData bean : list) {
				if (bean.isShowDeleteIcon) {
					num++;
				}
			}
			if (num <= 0) {
				CommonsUtil.showToast(mContext, "请未选中删除的视频", 3);
				return;
			}
			dig = new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage("清空选中的收藏记录?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Sends the ids of the marked rows; the list on screen changes
									// only when task 211 answers.
									requestDellHistoryList(false);
									edit_view.setVisibility(View.GONE);
									dig.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dig.dismiss();
								}
							}).show();
			break;
		case R.id.btn_clearall:
			for (FavoriteData bean : list) {
				bean.isShowDeleteIcon = true;
			}
			mCollectionAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	public void requestHistoryList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("topN", "10");
		// Task id 21 sends topN=10 by GET and parses the answer into FavoriteInfo. The answer goes
		// to mCallBack, which BaseActivity set to this activity.
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 21,
				HttpContants.DOMAIN_GET_HISTORY_URL, Constant.HTTPDATA_USEREAL, params,
				FavoriteInfo.class, AsyncHttpUtil.TASK_DO_GET,
				mCallBack);
	}

	/**
	 * With isAll false, the ids of marked rows are joined, each followed by ";", so rows with ids
	 * 5 and 9 give "5;9;". With isAll true, deleteAllFlag=Y is sent instead of ids.
	 */
	public void requestDellHistoryList(boolean isAll) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (!isAll) {
			String ids = "";
			for (FavoriteData bean : list) {
				if (bean.isShowDeleteIcon) {
					ids += bean.id + ";";
				}
			}
			params.put("ids", ids);
		} else {
			params.put("deleteAllFlag", "Y");
		}
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 211,
				HttpContants.DOMAIN_GET_DELALLHISTORY_URL, Constant.HTTPDATA_USEREAL, params,
				FavoriteInfo.class, AsyncHttpUtil.TASK_DO_GET,
				mCallBack);
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		// A null result skips all handling, including the call to super.
		FavoriteInfo mFavoriteInfo = (FavoriteInfo) result;
		if (mFavoriteInfo != null) {
			switch (taskId) {
			case 21:
				// Filling the list needs ret 0, a non-null result and a non-empty list; any other
				// case shows the empty-list message.
				if (mFavoriteInfo.ret == 0 && mFavoriteInfo.result != null) {
					list = mFavoriteInfo.result.list;
					if (list != null && list.size() > 0) {
						findViewById(R.id.txt_edit).setVisibility(View.VISIBLE);

						mCollectionAdapter = new CollectionAdapter(this, list);
						lv.setAdapter(mCollectionAdapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								FavoriteData mFavoriteData = list.get(position);
								// Taps on rows whose id is empty do nothing.
								if (mFavoriteData != null
										&& mFavoriteData.id.length() > 0) {
									// In edit mode a tap flips the row's mark and redraws the
									// list; otherwise it opens DetailVodActivity with the row's
									// assetId and title.
									if (edit_view.getVisibility() == View.VISIBLE) {
										if (mFavoriteData.isShowDeleteIcon) {
											mFavoriteData.isShowDeleteIcon = false;
										} else {
											mFavoriteData.isShowDeleteIcon = true;
										}
										mCollectionAdapter.notifyDataSetChanged();
									} else {
										DetailVodActivity.startActivity(mContext,
												mFavoriteData.assetId,
												mFavoriteData.title);
									}
								}
							}

						});
						lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});

						hideNoRecord();

					} else {
						showNoRecord();
					}
				} else {
					showNoRecord();
				}
				break;
			case 211:
				// Task 211 answers with the entries that remain, which replace the old list, and
				// the edit button gets its edit label back. An empty remainder clears the adapter,
				// hides the edit button and shows the empty message. A failed answer shows a
				// failure toast and leaves the list as it was.
				if (mFavoriteInfo.ret == 0 && mFavoriteInfo.result != null) {
					list = mFavoriteInfo.result.list;
					if (list != null && list.size() > 0) {
						txt_edit.setVisibility(View.VISIBLE);
						txt_edit.setText("编辑");
						mCollectionAdapter = new CollectionAdapter(this, list);
						lv.setAdapter(mCollectionAdapter);

					} else {
						lv.setAdapter(null);
						txt_edit.setVisibility(View.GONE);
						showNoRecord();
					}
				} else {
					CommonsUtil.showToast(mContext, "删除失败", 3);
				}
				break;
			default:
				break;
			}
			// Runs for every non-null result, after the task-specific handling.
			super.urlRequestComplete(taskId, result);
		}
	}

	public void showNoRecord() {
		findViewById(R.id.collection_not_records).setVisibility(View.VISIBLE);
	}

	public void hideNoRecord() {
		findViewById(R.id.collection_not_records).setVisibility(View.GONE);
	}
}
