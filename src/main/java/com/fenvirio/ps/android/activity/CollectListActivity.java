/*
 * Shows the user's favorites in a list, lets the user mark entries and delete them on the server,
 * and otherwise opens the tapped entry. onCreate wires the views and sends the list request. Both
 * requests come back through urlRequestComplete, told apart by task id 11 (load) or 111 (delete),
 * and each success replaces the shared list field and builds a new adapter over it. Edit mode is
 * the visibility of edit_view, and a mark is the isShowDeleteIcon flag of each FavoriteData item.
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
import com.fenvirio.ps.android.activity.detail.DetailLiveActivity;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.adapter.CollectionAdapter;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.entify.FavoriteData;
import com.fenvirio.ps.android.entify.FavoriteInfo;

import java.util.HashMap;
import java.util.List;

public class CollectListActivity extends BaseActivity{
	/**
	 * Launches this screen from any Context; no extras are passed, so the list is fetched fresh in
	 * onCreate.
	 */
	public static void startActivity(Context con) {
		con.startActivity(new Intent(con, CollectListActivity.class));
	}
	/**
	 * Favorites from the last successful response: null until task 11 answers, and replaced again
	 * by each delete response.
	 */
	private List<FavoriteData> list;
	private CollectionAdapter mCollectionAdapter;
	private View edit_view;
	private TextView txt_edit;
	private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_collection);
        // Kept so the anonymous listeners below can reach the activity as a Context.
        mContext = this;
        edit_view=findViewById(R.id.edit_view);
        txt_edit=(TextView)findViewById(R.id.txt_edit);
    	 lv=(ListView)findViewById(R.id.listview);
        txt_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Leaving edit mode clears every mark, so the next edit session starts with
				// nothing selected.
				if(edit_view.getVisibility()==View.VISIBLE)//编辑模式
				{
					edit_view.setVisibility(View.GONE);
					txt_edit.setText("编辑");
					for(FavoriteData bean:list)
					{
						bean.isShowDeleteIcon=false;
					}
					mCollectionAdapter.notifyDataSetChanged();
				}
				else
				{
					// Entering edit mode only shows the panel; rows are marked by tapping them,
					// see the item click listener.
					edit_view.setVisibility(View.VISIBLE);
					txt_edit.setText("取消");
				}
				
			}
		});
        TextView txt_title = (TextView) findViewById(R.id.title);
		txt_title.setText("我的收藏");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The load starts after all listeners are set, because the response handler binds the list
		// and its row click handler.
		requestCollectList();
    }
    @Override
    public void onResume() {
    	// The header color is re-read on every resume, so a color changed in MyApplication.sColorV
    	// shows when returning here.
    	findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
    	super.onResume();
    }
    private AlertDialog dig;
    /**
     * Handles the two edit panel buttons by view id. btn_clear asks for confirmation and deletes
     * the marked entries. btn_clearall only marks every entry, leaving the deletion to btn_clear.
     */
    public void clearlister_btclick(View view)
	{
		switch(view.getId())
		{
		case R.id.btn_clear:
			// Counts marked items so the dialog shows only when at least one is selected; with
			// zero, a toast is shown instead.
			int count=0;
			for(FavoriteData bean:list)
			{
				if(bean.isShowDeleteIcon)
				{
					count++;
				}
			}
			if(count>0)
			dig=new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("清空选中的收藏记录?").setPositiveButton("确定", new DialogInterface.OnClickListener(){  
                public void onClick(DialogInterface dialog, int which) {  
                	
            	    // Sends only the marked ids (isAll false); the panel is hidden right away,
            	    // before the server answers.
            	    requestDelAllCollectList(false);
                    edit_view.setVisibility(View.GONE);
                    dig.dismiss();
                }  
            }).setNegativeButton("取消", new DialogInterface.OnClickListener(){  
                public void onClick(DialogInterface dialog, int which) {  
                   
                	dig.dismiss();
                	return;
                }  
            }).show(); 
			else
				CommonsUtil.showToast(mContext, "请未选中删除的视频", 3);
			break;
		case R.id.btn_clearall:
			for(FavoriteData bean:list)
			{
				bean.isShowDeleteIcon=true;
			}
			mCollectionAdapter.notifyDataSetChanged();
			break;
		}
	}
    private ListView lv ;
   
    
    public void requestCollectList()
	{
		// No parameters are sent; the answer is parsed as FavoriteInfo and routed back with task
		// id 11.
		HashMap<String, Object>  map = new HashMap<String, Object> ();
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext()
				, 11
				, HttpContants.DOMAIN_GET_COLLECTLIST_URL
				, Constant.HTTPDATA_USEREAL
				, map
				, FavoriteInfo.class
				, AsyncHttpUtil.TASK_DO_GET
				, mCallBack);
	}
    /**
     * Deletes either the marked favorites or, with isAll true, all of them via deleteAllFlag. The
     * answer arrives as task 111 and is bound as the new list.
     */
    public void requestDelAllCollectList(boolean isAll)
	{
		HashMap<String, Object>  map = new HashMap<String, Object> ();
		if(!isAll)
		{
			// Ids are joined with a trailing ';': marked ids a and c give "a;c;".
			String ids="";
			for(FavoriteData bean:list)
			{
				if(bean.isShowDeleteIcon)
					ids+=bean.id+";";
			}
			map.put("ids", ids);
		}
		else
			map.put("deleteAllFlag", "Y");
		
		AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext()
				, 111
				, HttpContants.DOMAIN_GET_DELALLCOLLECTLIST_URL
				, Constant.HTTPDATA_USEREAL
				, map
				, FavoriteInfo.class
				, AsyncHttpUtil.TASK_DO_GET
				, mCallBack);
	}
    @Override
	public  <T>void urlRequestComplete(int taskID, T result) {
		// A null result returns here, so super.urlRequestComplete is skipped for it.
		FavoriteInfo mFavoriteInfo = (FavoriteInfo) result;
		if (mFavoriteInfo == null)
		{
			return;
		}
		switch (taskID) {
		case 11:
			
			// Every failure path (nonzero ret, no result, empty list) ends in the empty-state
			// view.
			if (mFavoriteInfo.ret == 0)
			{
				if(mFavoriteInfo.result!=null)
				 {
					list = mFavoriteInfo.result.list;
					if(list!=null&&list.size()>0)
					{
						findViewById(R.id.txt_edit).setVisibility(View.VISIBLE);
						mCollectionAdapter = new CollectionAdapter(this, list);
						lv.setAdapter(mCollectionAdapter);
						
						// The listener reads the list and mCollectionAdapter fields at click time,
						// so it still matches the rows after a delete response swaps both.
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								FavoriteData mFavoriteData = list.get(position);
								if(mFavoriteData!=null&&mFavoriteData.id.length()>0)
								{
									// In edit mode a tap flips the row's mark instead of opening
									// it.
									if(edit_view.getVisibility()==View.VISIBLE)
									{
										if(mFavoriteData.isShowDeleteIcon)
										{
											mFavoriteData.isShowDeleteIcon=false;
										}
										else
											mFavoriteData.isShowDeleteIcon=true;
										
										mCollectionAdapter.notifyDataSetChanged();
									}
									else
									{
										//判断是否是VIP
										 String userCode = (String) SharedPreferencesUtils.getParam(mContext, "usercode", "");
											// An empty user code or "defaultAcc01" counts as not
											// logged in and opens the login screen.
											if(TextUtils.isEmpty(userCode)||userCode.equals("defaultAcc01"))//未登录
											{
												LoginActivity.startActivity(mContext, "登录");
											}											else
											{
												// Only isVip equal to "5" opens the detail; any
												// other value, or null, opens OpenVipActivity and
												// shows a toast.
												if(MyApplication.isVip!=null&&MyApplication.isVip.equals("5"))//是VIP
												{
													// playType "2" opens the live detail and every other
													// value opens the on-demand detail, both keyed by
													// assetId.
													if("2".equals(mFavoriteData.playType))//直播收藏
														DetailLiveActivity.startActivity(mContext,mFavoriteData.assetId,mFavoriteData.title);
													else
													DetailVodActivity.startActivity(mContext,mFavoriteData.assetId,mFavoriteData.title);
												}
												else
												{
													OpenVipActivity.startActivity(mContext);
													CommonsUtil.showToast(mContext, "本系统只对VIP客户开放，请开通VIP", 3);
												}
											}
									
									}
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
					}
					else
						showNoRecord();
				}
				else
					showNoRecord();
				
			}
			else
				showNoRecord();
			break;
			// A successful delete rebinds the returned list. An empty list clears the adapter,
			// hides the edit button and shows the empty state. The row click listener set for task
			// 11 stays attached.
			case 111:
				if (mFavoriteInfo.ret == 0&&mFavoriteInfo.result!=null)
				 {
					list = mFavoriteInfo.result.list;
					if(list!=null&&list.size()>0)
					{
						txt_edit.setVisibility(View.VISIBLE);
						txt_edit.setText("编辑");
						mCollectionAdapter = new CollectionAdapter(this, list);
						lv.setAdapter(mCollectionAdapter);
					}
					else
					{
						lv.setAdapter(null);
						txt_edit.setVisibility(View.GONE);
						showNoRecord();
					}
				 }
				else
					CommonsUtil.showToast(mContext, "删除失败", 3);
				break;
		}
		super.urlRequestComplete(taskID, result);
		
	}
    /**
     * Only shows the empty-state view; the list and its adapter are left as they are.
     */
    public void showNoRecord()
	{
		findViewById(R.id.collection_not_records).setVisibility(View.VISIBLE);
	}
	public void hideNoRecord()
	{
		findViewById(R.id.collection_not_records).setVisibility(View.GONE);
	}
   
}
