/*
 * Shows a recommended-news block: a topic heading, one lead story with an image, and up to three
 * more headlines, each with a time. The two-argument constructor inflates the layout and at once
 * starts an asynchronous news-list request with itself as the callback. When a successful result
 * arrives, the list is kept in a field and spread over the fixed slots. The click listener later
 * reads that same list to open the detail or full-list screens, so the numbered entries do nothing
 * until the list is set.
 */
package com.fenvirio.ps.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.android.mycommons.httpengine.utils.IUrlRequestCallBack;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.news.NewsDetailActivity;
import com.fenvirio.ps.android.activity.news.NewsListActivity;
import com.fenvirio.ps.android.bean.news.NewsData;
import com.fenvirio.ps.android.bean.news.NewsInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.HashMap;
import java.util.List;

public class NewsChildView extends LinearLayout implements IUrlRequestCallBack {

	/**
	 * Topic name; it is shown as the heading and passed to the full-list screen.
	 */
	private String newsName;
	/**
	 * Holds the id of the story opened most recently.
	 */
	private String newsId;
	private Context mContext;
	private IUrlRequestCallBack mCallBack;
	private LayoutInflater mInflater;
	private View mRoot;

	private TextView new_topic;
	private ImageView news0Img;
	private TextView news0_title;
	private TextView news0_time;
	private TextView news1;
	private TextView news2;
	private TextView news3;
	private TextView news1_time;
	private TextView news2_time;
	private TextView news3_time;
	private View newsbtn1;
	private View newsbtn2;
	private View newsbtn3;
	private View newsbtn4;
	private View news_more;
	
	/**
	 * Null until a successful, non-empty response arrives. Index 0 is the lead story and indexes 1
	 * to 3 are the text rows.
	 */
	private List<NewsData> list;
	public NewsChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The attrs constructor above inflates nothing; only this one builds the view and loads its
	 * data.
	 */
	public NewsChildView(Context context, String _newsName) {
		super(context);
		mContext = context;
		mCallBack = this;
		newsName = _newsName;
		initView();
		doNewsList();
	}

	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = mInflater.inflate(R.layout.recommed_news, this);
		new_topic = (TextView) mRoot.findViewById(R.id.new_topic);
		// An empty or null name leaves the heading text from the layout in place.
		if(!TextUtils.isEmpty(newsName)){
			new_topic.setText(newsName);
		}
		news0Img = (ImageView) mRoot.findViewById(R.id.news0Img);
		news0_title = (TextView) mRoot.findViewById(R.id.news0_title);
		news0_time = (TextView) mRoot.findViewById(R.id.news0_time);
		news1 = (TextView) mRoot.findViewById(R.id.news1);
		news2 = (TextView) mRoot.findViewById(R.id.news2);
		news3 = (TextView) mRoot.findViewById(R.id.news3);
		news1_time = (TextView) mRoot.findViewById(R.id.news1_time);
		news2_time = (TextView) mRoot.findViewById(R.id.news2_time);
		news3_time = (TextView) mRoot.findViewById(R.id.news3_time);
		newsbtn1 =  mRoot.findViewById(R.id.newsbtn1);
		newsbtn2 =  mRoot.findViewById(R.id.newsbtn2);
		newsbtn3 =  mRoot.findViewById(R.id.newsbtn3);
		newsbtn4 =  mRoot.findViewById(R.id.newsbtn4);
		news_more =  mRoot.findViewById(R.id.news_more);
		
		newsbtn1.setOnClickListener(btnClick);
		newsbtn2.setOnClickListener(btnClick);
		newsbtn3.setOnClickListener(btnClick);
		newsbtn4.setOnClickListener(btnClick);
		news_more.setOnClickListener(btnClick);
	}

	private void doNewsList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends a GET with no parameters. The result is parsed into NewsInfo and delivered to
		// urlRequestComplete. The task id 45 is not checked by the callbacks here.
		AsyncHttpUtil.getInstance().doHttpTask(mContext,
				45, HttpContants.DOMAIN_NEWSLIST,
				Constant.HTTPDATA_FIRSTREAL_THENCACHE, params, NewsInfo.class,
				AsyncHttpUtil.TASK_DO_GET, mCallBack);
		
	}

	@Override
	public void urlRequestStart(int taskId) {
		
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		NewsInfo mNewsInfo =  (NewsInfo) result;
		// A ret of 0 counts as success. Any other value, a null result or an empty list leaves the
		// layout as it was inflated.
		if(mNewsInfo != null && mNewsInfo.ret == 0){
			if(mNewsInfo.result != null && mNewsInfo.result.list != null && mNewsInfo.result.list.size() > 0){
				list = mNewsInfo.result.list;
				NewsData mNewsData = list.get(0);
				CommonsUtil.loadImage(mNewsData.listImage,news0Img,-1);
				news0_title.setText(mNewsData.title);
				news0_time.setText(cutS(mNewsData.modifyTime));
				
				// Each slot is filled only when the list reaches it. With two items, the slots for
				// indexes 2 and 3 keep their layout text.
				if(list.size() > 1){
					mNewsData = list.get(1);
					news1.setText(mNewsData.title);
					news1_time.setText(cutS(mNewsData.modifyTime));
				}
				if(list.size() > 2){
					mNewsData =  list.get(2);
					news2.setText(mNewsData.title);
					news2_time.setText(cutS(mNewsData.modifyTime));
				}
				if(list.size() > 3){
					mNewsData = list.get(3);
					news3.setText(mNewsData.title);
					news3_time.setText(cutS(mNewsData.modifyTime));
				}
				// The more link stays only when there are more than four stories, that is, more
				// than the slots can show.
				if(list.size() > 4){
				}else{
					news_more.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void urlRequestException(int taskId, int errorCode,
			String errorMessage) {
		
	}
	
	/**
	 * Keeps the part from the first space onward, leading space included: "x 09:15" becomes "
	 * 09:15". Empty or null input gives "", while input with no space, or with a space as its
	 * first character, gives null.
	 */
	private String cutS(String time){
		if(TextUtils.isEmpty(time)){
			time = "";
		}else{
			int index = time.indexOf(" ");
			if(index > 0){
				time = time.substring(index);
			}else{
				time = null;
			}
		}
		return time;
	}
	private OnClickListener btnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Button n opens the detail screen for list item n-1, passing its id, title and
			// modifyTime, but only when the list already holds that item.
			switch (v.getId()) {
			case R.id.newsbtn1:
				if(list != null && list.size() > 0){
					newsId = list.get(0).id;
					NewsDetailActivity.startActivity(mContext, newsId,list.get(0).title,list.get(0).modifyTime);
				}
				break;
			case R.id.newsbtn2:
				if(list != null && list.size() > 1){
					newsId = list.get(1).id;
					NewsDetailActivity.startActivity(mContext, newsId,list.get(1).title,list.get(1).modifyTime);
				}
				break;
			case R.id.newsbtn3:
				if(list != null && list.size() >2){
					newsId = list.get(2).id;
					 NewsDetailActivity.startActivity(mContext, newsId,list.get(2).title,list.get(2).modifyTime);
				}
				break;
			case R.id.newsbtn4:
				if(list != null && list.size() >3){
					newsId = list.get(3).id;
					NewsDetailActivity.startActivity(mContext, newsId,list.get(3).title,list.get(3).modifyTime);
				}
				break;
			case R.id.news_more:
				 // Passes the topic name and the whole list held so far.
				 NewsListActivity.startActivity(mContext, newsName,list);
				break;
			}
		}
	};
}
