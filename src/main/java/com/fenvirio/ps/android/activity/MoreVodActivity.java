/*
 * Shows a grid of programs for one category, with three rows of filter labels that narrow it.
 * startActivity passes the category id and header text through the Intent, and onCreate sends the
 * first request with empty type and times codes. Each reply reaches urlRequestComplete under task
 * id 339. Only the first reply builds the three filter rows, while every reply replaces the grid
 * contents. Tapping a label highlights it, stores its value in queryTypeCode, categoryId or
 * timesCode, and sends a new request with all three current values, so the filters combine.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.adapter.MoreAdapter;
import com.fenvirio.ps.android.bean.common.CommonInfo;
import com.fenvirio.ps.android.bean.common.Program;
import com.fenvirio.ps.android.bean.common.ResData;
import com.fenvirio.ps.android.bean.common.ResourceData;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.utils.AndroidUtil;
import com.fenvirio.ps.android.view.ResChildView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreVodActivity extends BaseActivity {

	private TextView headbar_txt;

	private String categoryId;
	private String programName;

	private Context mContext;

	private LinearLayout typeView;
	private LinearLayout categoryView;
	private LinearLayout timesView;

	/**
	 * Label TextViews for each filter row, in the same order as the matching ResData list, so a
	 * click listener's position indexes both lists.
	 */
	private List<TextView> typeL = new ArrayList<TextView>();
	private List<TextView> categoryL = new ArrayList<TextView>();
	private List<TextView> timesL = new ArrayList<TextView>();

	/**
	 * Current filter values sent with every request; the type and times values stay empty until a
	 * label in that row is tapped.
	 */
	private String queryTypeCode = "";
	private String categoryCode = "";
	private String timesCode = "";

	private GridView gv_more;

	/**
	 * Programs shown in the grid; the item click listener reads this list by position, so it must
	 * hold what the adapter was given.
	 */
	private List<Program> vlist = new ArrayList<Program>();

	private View view_back;

	/**
	 * The extras are read back in onCreate under the same keys, and programName becomes the header
	 * text.
	 */
	public static void startActivity(Context mContext, String categoryId,
			String programName) {
		Intent mIntent = new Intent(mContext, MoreVodActivity.class);
		mIntent.putExtra("categoryId", categoryId);
		mIntent.putExtra("programName", programName);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vodmore);
		mContext = this;
		headbar_txt = (TextView) findViewById(R.id.headbar_txt);

		if (getIntent() != null) {
			categoryId = getIntent().getStringExtra("categoryId");
			programName = getIntent().getStringExtra("programName");
			headbar_txt.setText(programName);
		}

		typeView = (LinearLayout) findViewById(R.id.type_container);
		categoryView = (LinearLayout) findViewById(R.id.category_container);
		timesView = (LinearLayout) findViewById(R.id.times_container);
		gv_more = (GridView) findViewById(R.id.gv_more);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// On the first load the type and times codes are still empty, so only the category from
		// the Intent narrows the results.
		requestMore(queryTypeCode, categoryId, timesCode);

	}

	/**
	 * Greys every label in the row, then paints the one at posNum in the highlight colour, so one
	 * label per row looks selected. Nothing happens for a null or empty list, and posNum must be a
	 * valid index.
	 */
	private void clearType(List<TextView> list, int posNum) {
		if (list != null && list.size() > 0) {
			for (TextView tv : list) {
				tv.setTextColor(Color.parseColor("#7d7d7d"));
			}
			list.get(posNum).setTextColor(Color.parseColor("#e34f2a"));
		}
	}

	/**
	 * The type and times codes are URL-encoded before they go into the query, while categoryId is
	 * passed as is. The reply comes back through urlRequestComplete under task id 339, which is
	 * matched there.
	 */
	public void requestMore(String queryTypeCode, String categoryId,
			String timesCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("queryTypeCode", URLEncoder.encode(queryTypeCode));
		params.put("categoryId", categoryId);
		params.put("timesCode", URLEncoder.encode(timesCode));
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(),
				339,
				HttpContants.DOMAIN_MORE, Constant.HTTPDATA_USEREAL, params,
				CommonInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Cleared after the first reply so the filter rows are built once; later replies from filter
	 * clicks only refresh the grid and keep the current highlights.
	 */
	private boolean isFirst = true;
	/**
	 * Label data behind each filter row, kept so the click listeners can read the title or code at
	 * their position.
	 */
	private List<ResData> typeList;
	private List<ResData> categoryList;
	private List<ResData> timesList;

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		super.urlRequestComplete(taskId, result);

		switch (taskId) {
		case 339:
			CommonInfo mCommonInfo = (CommonInfo) result;

			if (isFirst) {
				isFirst = false;

				// Rows and their TextView lists are emptied first so each list lines up index for
				// index with its label data.
				typeView.removeAllViews();
				categoryView.removeAllViews();
				timesView.removeAllViews();

				typeL.clear();
				categoryL.clear();
				timesL.clear();

				if (AndroidUtil.isValidTypePager(mCommonInfo)) {
					typeList = mCommonInfo.result.queryTypePager.list;

					for (int k = 0; k < typeList.size(); k++) {
						ResChildView childView = new ResChildView(mContext,
								typeList.get(k),
								0);
						TextView tx = (TextView) childView
								.findViewById(R.id.item_title);

						if (k == 0) {
							tx.setTextColor(Color.parseColor("#e34f2a"));
						}
						typeView.addView(childView);
						typeL.add(tx);
						tx.setOnClickListener(new btnListener1(k));

					}
				}

				if (AndroidUtil.isValidLayoutPager(mCommonInfo)) {
					categoryList = mCommonInfo.result.layoutLabelPager.list;
					for (int k = 0; k < categoryList.size(); k++) {
						ResChildView childView = new ResChildView(mContext,
								categoryList.get(k),
								1);
						TextView tx = (TextView) childView
								.findViewById(R.id.item_title);

						// The category label whose code equals the categoryId from the Intent
						// starts highlighted; if no code matches, no category label is lit.
						if (categoryId.equals(categoryList.get(k).code)) {
							tx.setTextColor(Color.parseColor("#e34f2a"));
						}
						categoryView.addView(childView);
						categoryL.add(tx);
						childView.setId(k);
						tx.setOnClickListener(new btnListener2(k));

					}
				}

				if (AndroidUtil.isValidTimesPager(mCommonInfo)) {
					timesList = mCommonInfo.result.timesLabelPager.list;
					for (int k = 0; k < timesList.size(); k++) {
						ResChildView childView = new ResChildView(mContext,
								timesList.get(k),
								2);
						TextView tx = (TextView) childView
								.findViewById(R.id.item_title);

						// As with the type row, the first times label starts highlighted.
						if (k == 0) {
							tx.setTextColor(Color.parseColor("#e34f2a"));
						}
						timesView.addView(childView);
						timesL.add(tx);
						childView.setId(k);
						tx.setOnClickListener(new btnListener3(k));

					}
				}

			}

			if (AndroidUtil.isValidResource(mCommonInfo)) {

				// The list is cleared in place so the item click listener, which reads vlist by
				// position, sees the new contents.
				if (vlist == null) {
					vlist = new ArrayList<Program>();
				} else {
					vlist.clear();
				}

				// Each resource entry carries its own program list, and these are flattened into
				// one list, skipping null entries and null inner lists; for example, entries with
				// 3 and 2 programs give a grid of 5.
				List<ResourceData> list = mCommonInfo.result.terminalResourceInfoPager.list;
				if (list != null && vlist != null) {
					for (int k = 0; k < list.size(); k++) {
						if (list.get(k) != null && list.get(k).list != null) {
							vlist.addAll(list.get(k).list);
						}
					}
				}

				// A new adapter and a new item click listener are set on every reply.
				MoreAdapter mMoreAdapter = new MoreAdapter(this, vlist);

				gv_more.setAdapter(mMoreAdapter);
				gv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View v, int position, long id) {
						// An empty user code or one equal to defaultAcc01 goes to login. A user
						// whose MyApplication.isVip equals "5" opens the detail page with the
						// program's id and title. Any other user is sent to the VIP page with a
						// toast.
						if (vlist != null && vlist.size() > 0) {
							Program mProgram = vlist.get(position);
							if (mProgram != null) {
								String userCode = (String) SharedPreferencesUtils
										.getParam(mContext, "usercode", "");

								if(!TextUtils.isEmpty(userCode)&&!userCode.equals("defaultAcc01")){
									if (MyApplication.isVip!=null&&MyApplication.isVip.equals("5")) {// 已开通vip

										 DetailVodActivity.startActivity(mContext,
										 mProgram.id, mProgram.title);

									} else { // 未开通

										OpenVipActivity.startActivity(mContext);
										CommonsUtil.showToast(mContext, "\u672c\u7cfb\u7edf\u53ea\u5bf9VIP\u5ba2\u6237\u5f00\u653e\uff0c\u8bf7\u5f00\u901aVIP", 3);
									}
								}else{
									LoginActivity.startActivity(mContext, "\u767b\u5f55");
								}
								
							}
						}
					}
				});
			}

			break;

		}

	}

	/**
	 * Click handler for a type label; mPos is the label's position in both typeL and typeList. The
	 * label's title, not its code, becomes queryTypeCode, and the new request keeps the current
	 * category and times values.
	 */
	private class btnListener1 implements View.OnClickListener {

		private int mPos = 0;

		public btnListener1(int pos) {
			mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (typeList != null && typeList.size() > 0) {
				clearType(typeL, mPos);
				queryTypeCode = typeList.get(mPos).title;
				requestMore(queryTypeCode, categoryId, timesCode);
			}
		}
	}

	/**
	 * Category labels use the code field and replace categoryId, so later type or times clicks
	 * keep this category.
	 */
	private class btnListener2 implements View.OnClickListener {

		private int mPos = 0;

		public btnListener2(int pos) {
			mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (categoryList != null && categoryList.size() > 0) {
				clearType(categoryL, mPos);
				categoryId = categoryList.get(mPos).code;
				requestMore(queryTypeCode, categoryId, timesCode);
			}
		}
	}

	/**
	 * Times labels use the title, the same as type labels.
	 */
	private class btnListener3 implements View.OnClickListener {

		private int mPos = 0;

		public btnListener3(int pos) {
			mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (timesList != null && timesList.size() > 0) {
				clearType(timesL, mPos);
				timesCode = timesList.get(mPos).title;
				requestMore(queryTypeCode, categoryId, timesCode);

			}
		}
	}

}
