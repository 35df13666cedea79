/*
 * Requests recommended items for the stored user code and lists them. It reuses the collection
 * layout with its header bar hidden. onCreate fires requestRecommendList, and the parsed
 * FavoriteInfo is handled in urlRequestComplete. That method binds a CollectionAdapter over the
 * returned list and toggles the "no records" view. Tapping a row posts a SitComPlayEvent with the
 * row's id and title on the default EventBus, for whichever subscriber handles playback.
 */
package com.fenvirio.ps.android.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.adapter.CollectionAdapter;
import com.fenvirio.ps.android.bean.event.SitComPlayEvent;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.entify.FavoriteData;
import com.fenvirio.ps.android.entify.FavoriteInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class DetailVod_VP_Relevant extends BaseActivity {
	private Context mContext;
	private ListView lv;
	private List<FavoriteData> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.me_collection);
		lv = (ListView) findViewById(R.id.listview);
		
		findViewById(R.id.headbar).setVisibility(View.GONE);
		
		requestRecommendList();
	}

	public void requestRecommendList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
	 	// Falls back to "" when no user code was ever stored, and that value is sent unchanged.
	 	String userCode=(String) SharedPreferencesUtils.getParam(mContext, "usercode", "");
		params.put("userCode",userCode);
		params.put("topN","10");
		// Sent as a GET with topN fixed at "10", and the response is parsed into FavoriteInfo.
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 22,
				HttpContants.DOMAIN_GET_RECOME_URL, Constant.HTTPDATA_USEREAL,
				params, FavoriteInfo.class, AsyncHttpUtil.TASK_DO_GET,
				mCallBack);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		// The result is cast without checking taskId, so this handler expects only the
		// recommendation request. A null result skips both the view updates and the super call.
		FavoriteInfo mFavoriteInfo = (FavoriteInfo) result;
		if (mFavoriteInfo != null) {
			// Only ret 0 with a non-null result counts as success. Any other ret, or a missing
			// result, shows the empty-state view.
			if (mFavoriteInfo.ret == 0 && mFavoriteInfo.result != null) {
				// Kept in a field so the click listener indexes the same list the adapter shows,
				// and a row position maps straight to its item.
				list = mFavoriteInfo.result.list;
				if (list != null && list.size() > 0) {
					lv.setAdapter(new CollectionAdapter(this, list));
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							FavoriteData mFavoriteData = list.get(position);
							Log.v("lzc",
									new StringBuilder().append(
											mFavoriteData.id).append("------------------------")
											.append(mFavoriteData.title)
											.toString());
							// Rows whose id is empty post nothing.
							if (mFavoriteData != null
									&& mFavoriteData.id.length() > 0
									) {
								EventBus.getDefault()
										.post(new SitComPlayEvent(
												1,
												mFavoriteData.id,
												"1",
												mFavoriteData.title));
							}
						}
					});

					lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					hideNoRecord();
				} else {
					showNoRecord();
				}
			} else {
				showNoRecord();
			}
			// Reached only for a non-null result, and it runs after this screen has updated its
			// views.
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
