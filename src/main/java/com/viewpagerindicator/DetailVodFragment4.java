/*
 * Shows a recommendation list on a video-on-demand detail page. It runs a search with the resource
 * id as searchValue and searchType "1" under task id 19, and shows the results with
 * CollectionAdapter. The collection layout is reused with its header bar hidden. The request is
 * sent only when the view is first inflated, so later onCreateView calls reuse both the view and
 * its rows. Clicking a row with a non-empty id posts a SitComPlayEvent carrying that id and title
 * through EventBus.
 */
package com.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.adapter.CollectionAdapter;
import com.fenvirio.ps.android.bean.event.SitComPlayEvent;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.entify.FavoriteData;
import com.fenvirio.ps.android.entify.FavoriteInfo;
import com.fenvirio.ps.android.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 推荐列表
 */
@SuppressLint("ValidFragment")
public class DetailVodFragment4 extends BaseFragment {

	private View v;
	
	private ListView lv;
	
	private String resourceId;
	
	/**
	 * Kept in a field so the click listener can map a row position to its item.
	 */
	private List<FavoriteData> list;

	/**
	 * resourceId also goes into the arguments so onCreate can restore it after recreation.
	 */
	public DetailVodFragment4(Context mContext,String resourceId) {
		if (mContext != null) {
			this.resourceId = resourceId;
		}
		Bundle b = new Bundle();
		b.putString("resourceId", resourceId);
		setArguments(b);
	}
	
	public DetailVodFragment4() {
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resourceId = getArguments().getString("resourceId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both the inflation and the request happen only once per fragment instance, unlike the
		// other tabs, which request again on each view creation.
		if(v==null){
			v = inflater.inflate(R.layout.me_collection, container, false);
			lv = (ListView) v.findViewById(R.id.listview);
			v.findViewById(R.id.headbar).setVisibility(View.GONE);
			
			doHttpRequest(resourceId);
		}
		
		// A view can have only one parent, so the cached view is detached before it is returned.
		ViewGroup mViewGroup = (ViewGroup) v.getParent();
		if(mViewGroup!=null){
			mViewGroup.removeView(v);
		}
		
		return v;
	}
	
	private void  doHttpRequest(String resourceId){
		HashMap<String, Object> param = new HashMap<String, Object>();
   	    param.put("searchValue",  resourceId);
   	    param.put("searchType", "1");
   	    AsyncHttpUtil.getInstance().doHttpTask(getActivity(), 19, 
   	    		HttpContants.DOMAIN_GET_SEARCH_URL, Constant.HTTPDATA_FIRSTCACHE_THENREAL, param, FavoriteInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		switch (taskId) {
		case 19:
			
			FavoriteInfo mFavoriteInfo = (FavoriteInfo) result;
			// If ret is not 0 or result is missing, the no-record view is left as it was.
			if(mFavoriteInfo.ret==0&&mFavoriteInfo.result!=null){
				list = mFavoriteInfo.result.list;
				
				if(list!=null&&list.size()>0){
					lv.setAdapter(new CollectionAdapter(getActivity(), list));
					
					// Each successful reply replaces the adapter and this listener.
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							FavoriteData mFavoriteData = list.get(position);
							// id must be non-null; an empty id posts nothing.
							if(mFavoriteData!=null&&mFavoriteData.id.length()>0){
								Log.d("lzc",mFavoriteData.id+"=====++======"+mFavoriteData.title);
								EventBus.getDefault().post(new SitComPlayEvent(1, mFavoriteData.id,  "1", mFavoriteData.title));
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
				}else{
					showNoRecord();
				}
				
			}
			break;

		// Any task id other than 19 shows the no-record view.
		default:
			showNoRecord();
			break;
		}
		super.urlRequestComplete(taskId, result);
	}

	/**
	 * Both helpers need onCreateView to have run, because v must be non-null.
	 */
	public void showNoRecord(){
		v.findViewById(R.id.collection_not_records).setVisibility(View.VISIBLE);
	}
	
	public void hideNoRecord(){
		v.findViewById(R.id.collection_not_records).setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
