/*
 * Comment tab of a video-on-demand detail page that loads a resource's comments and posts new
 * ones. onAttach gives this fragment's Handler to DetailVodActivity. A TEST message, whose obj is
 * the comment text, then makes the handler send that text for the current resourceId under task
 * 31. Each onCreateView requests the comment list under task 32. Both replies reach
 * urlRequestComplete as CommentInfo, and any non-empty list replaces the ListView adapter and
 * hides the no-data view.
 */
package com.viewpagerindicator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.adapter.MsgAdapter;
import com.fenvirio.ps.android.bean.CommentInfo;
import com.fenvirio.ps.android.bean.MsgBean;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.fragment.BaseFragment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class DetailVodFragment2 extends BaseFragment{
	
	/**
	 * Cached root view, inflated only on the first onCreateView.
	 */
	private View v;
	
    /**
     * The only message code the handler acts on; other codes are ignored.
     */
    static final int TEST =0;
    
	private ListView lv;
	
	private DetailVodActivity mainAct;

	private String resourceId;
	
	private MsgAdapter mMsgAdapter;
	
	/**
	 * resourceId is also put in the arguments, so onCreate can read it back after the system
	 * recreates the fragment.
	 */
	public DetailVodFragment2(Context mContext,String resourceId) {
		if(mContext!=null){
			Log.d("ss", "++++++++DetailVodFragment2+++++++++++=");
			this.resourceId = resourceId;
		}
		Bundle b = new Bundle();
		b.putString("resourceId", resourceId);
		setArguments(b);
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the fragment, and
	 * handleMessage runs on that thread.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TEST:
				// msg.obj must be the comment text as a String, or the cast throws.
				requestCreateResourceMSG(resourceId,(String)msg.obj);
				
				break;

			default:
				break;
			}
		}
		
	};
    
	public DetailVodFragment2() {
	}
	
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resourceId = getArguments().getString("resourceId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(v==null){
			v = inflater.inflate(R.layout.detail_vod_comment, container, false);
			lv = (ListView) v.findViewById(R.id.detail_comment_lv);
		}
		// Shown on every view creation; refreshMsg hides it once comments arrive.
		v.findViewById(R.id.no_data).setVisibility(View.VISIBLE);

		// The cached view is detached from any earlier parent before being returned, because a
		// view can have only one parent.
		ViewGroup mViewGroup = (ViewGroup) v.getParent();
		if(mViewGroup!=null){
			mViewGroup.removeView(v);
		}
		
		requestFetchMsgList(resourceId);
		
		return v;
	}
	
    /**
     * The host must be a DetailVodActivity, or the cast throws. Passing the handler is what lets
     * the activity trigger comment sending.
     */
    @Override
    public void onAttach(Activity act) {
    	super.onAttach(act);
    	mainAct = (DetailVodActivity) act;
    	mainAct.setHandler(handler);
    }
	
    /**
     * 发送资源评论
     */
    public void requestCreateResourceMSG(String resouceId,String msg) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("resourceId",  resouceId);
		param.put("playType", 1);
		// The one-argument encode uses the platform's default charset.
		param.put("commentMsg", URLEncoder.encode(msg));
		
		AsyncHttpUtil.getInstance().doHttpTask(getActivity(), 31,
				HttpContants.DOMAIN_GET_MPS_CREATERESOURCECOMMENT,  Constant.HTTPDATA_USEREAL,
				param, CommentInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}
    
    
    /**
     * 拉取评论数据
     * @param resouceId
     */
    public void requestFetchMsgList(String resouceId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("resourceId",  resouceId);
		param.put("playType", 1);
		AsyncHttpUtil.getInstance().doHttpTask(getActivity(), 32,
				HttpContants.DOMAIN_GET_MPS_RESOURCECOMMENTPAGE,  Constant.HTTPDATA_USEREAL,
				param, CommentInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}
    
    @Override
    public <T> void urlRequestComplete(int taskId, T result) {
    	// Both task ids reply with CommentInfo, so the cast is done once before the switch.
    	CommentInfo mCommentInfo =(CommentInfo) result;
    	
    	switch (taskId) {
		case 31:
			if(mCommentInfo!=null&&mCommentInfo.ret==0){
				CommonsUtil.showToast(getActivity(), "\u53d1\u9001\u6210\u529f",3);
				
				// After a successful send, the reply's list replaces the comments on screen.
				if(mCommentInfo.result.list!=null&&mCommentInfo.result.list.size()>0){
					refreshMsg(mCommentInfo.result.list);
				}
			}else{
				CommonsUtil.showToast(getActivity(), "\u53d1\u9001\u5931\u8d25",3);
			}
			
			break;

		case 32:
			if(mCommentInfo!=null&&mCommentInfo.ret==0){
				if(mCommentInfo.result.list!=null&&mCommentInfo.result.list.size()>0){
					refreshMsg(mCommentInfo.result.list);
				}
			}
			
			
			break;
		}
    	
    	// BaseFragment's handling runs after this fragment's own.
    	super.urlRequestComplete(taskId, result);
    }

	/**
	 * Replaces the adapter instead of appending to it. v and lv must already exist, so this needs
	 * onCreateView to have run.
	 */
	private void refreshMsg(List<MsgBean> list){
		v.findViewById(R.id.no_data).setVisibility(View.GONE);
		mMsgAdapter = new MsgAdapter(getActivity(), list, R.layout.item_msg);
		lv.setAdapter(mMsgAdapter);
	}
}
