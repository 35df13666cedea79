/*
 * Opens a live-detail layout and asks the server for a playback address for the resource id passed
 * in the launching Intent. The request is sent once in onCreate as task 82, and its answer is
 * passed straight to the base class handler.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.PlayUrlInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.HashMap;

public class DetailActivity extends BaseActivity
{
	/**
	 * Both values travel as Intent extras under keys matching the field names read back in
	 * onCreate.
	 */
	public static void startActivity(Context con,String ResourceId, String playUrl) {
		Intent intent = new Intent(con, DetailActivity.class);
		intent.putExtra("ResourceId", ResourceId);
		intent.putExtra("playUrl", playUrl);
		con.startActivity(intent);
	}

	private String ResourceId, playUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.live_details);

		// A missing extra reads as null and is passed on to the request unchanged.
		if (getIntent() != null)
		{
			ResourceId = getIntent().getStringExtra("ResourceId");
			playUrl = getIntent().getStringExtra("playUrl");
			requestPlayAddr(ResourceId);
		}
	}

	public void requestPlayAddr(String resourceId)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		// playType is fixed to "2" whatever the launch arguments are.
		map.put("playType", "2");
		map.put("resourceId", resourceId);// 资产id
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 82, HttpContants.DOMAIN_GET_PLAYURL_URL, Constant.HTTPDATA_USEREAL,
				map, PlayUrlInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public <T> void urlRequestComplete(int taskID, T result)
	{

		super.urlRequestComplete(taskID, result);

	}
}
