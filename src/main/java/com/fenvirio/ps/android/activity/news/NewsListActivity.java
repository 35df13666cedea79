/*
 * Lists news items handed over in the launching Intent and opens the detail screen for a tapped
 * row. startActivity serializes the list into the "data" extra, and onCreate casts it back and
 * gives it to NewsListAdapter. The row click reads the same list by position and forwards id,
 * title and modifyTime to NewsDetailActivity. No network request is made here, and the header bar
 * colour is reapplied from an application-wide value on every resume.
 */
package com.fenvirio.ps.android.activity.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.adapter.news.NewsListAdapter;
import com.fenvirio.ps.android.bean.news.NewsData;

import java.io.Serializable;
import java.util.List;

public class NewsListActivity extends BaseActivity {

	private ListView lv;
	private List<NewsData> list;
	private String title;

	private TextView txt_title;

	private NewsListAdapter mNewsListAdapter;

	/**
	 * The cast to Serializable needs the caller's List implementation to be serializable, and its
	 * NewsData elements too, or building the Intent fails.
	 */
	public static void startActivity(Context context, String _title, List<NewsData> _list) {
		Intent mIntent = new Intent(context, NewsListActivity.class);
		mIntent.putExtra("data", (Serializable) _list);
		mIntent.putExtra("title", _title);
		context.startActivity(mIntent);
	}

	@Override
	public void onResume() {
		// This runs on every resume, so a colour changed elsewhere while this screen was paused
		// shows when the user returns.
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslist);
		lv = (ListView) findViewById(R.id.listview);
		txt_title = (TextView) findViewById(R.id.title);
		// mContext is set here because the row click listener passes it to
		// NewsDetailActivity.startActivity.
		mContext = this;
		if (getIntent() != null) {
			list = (List<NewsData>) getIntent().getSerializableExtra("data");
			title = getIntent().getStringExtra("title");
			// Appending "" turns a null title into the text "null" rather than passing null.
			txt_title.setText(title + "");
		}
		mNewsListAdapter = new NewsListAdapter(this, list);
		lv.setAdapter(mNewsListAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list != null) {
					// position indexes the same list the adapter was given, so a tapped row maps
					// to its data only while that list is unchanged.
					NewsData mNewsData = list.get(position);
					// Rows without an id are ignored, because the detail screen needs the id for
					// its request.
					if (mNewsData != null && mNewsData.id != null) {
						NewsDetailActivity.startActivity(mContext, mNewsData.id, mNewsData.title, mNewsData.modifyTime);
					}
				}
			};
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsListActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		super.urlRequestComplete(taskId, result);

	}

}
