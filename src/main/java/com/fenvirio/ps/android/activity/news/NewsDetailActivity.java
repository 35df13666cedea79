/*
 * Shows one news article: the launcher puts id, title and time in the Intent, onCreate displays
 * title and time at once, and then requests the article body by id over HTTP. The reply comes back
 * through urlRequestComplete, which wraps the long summary in an HTML body and renders it in the
 * detail TextView with tappable links. The screen keeps no other state, and the back button just
 * finishes it.
 */
package com.fenvirio.ps.android.activity.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.bean.news.NewsDetailInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.HashMap;

public class NewsDetailActivity extends BaseActivity {

	private TextView stitle,stime;
	
	private String title,dateTime;
	
	private String id;
	
	private TextView detilV;
	
	private String tx;

	/**
	 * Writes the three extras under the keys "id", "title" and "dateTime", which onCreate reads
	 * back by the same names, so a key change must be made in both places.
	 */
	public static void startActivity(Context context, String id, String title, String dateTime) {
        Intent mIntent = new Intent(context, NewsDetailActivity.class);
        mIntent.putExtra("id", id);
        mIntent.putExtra("title", title);
        mIntent.putExtra("dateTime", dateTime);
        context.startActivity(mIntent);
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        detilV = (TextView)findViewById(R.id.newsdetail);
        stitle = (TextView)findViewById(R.id.stitle);
        stime = (TextView)findViewById(R.id.stime);
        // With no Intent, the three fields stay null, and the request below still runs with a null
        // id.
        if(getIntent()!=null){
        	id = getIntent().getStringExtra("id");
        	title = getIntent().getStringExtra("title");
        	dateTime = getIntent().getStringExtra("dateTime");
        }
        stitle.setText(title);
        stime.setText(dateTime);
        doNewsDetail(id);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.this.finish();
            }
        });
    }
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
    }
	
	private void doNewsDetail(String id){
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", id); 
		// Sends the id as a GET parameter and asks for the reply to be parsed into NewsDetailInfo,
		// handing it to mCallBack.
		AsyncHttpUtil.getInstance().doHttpTask(mContext, 46, HttpContants.DOMAIN_NEWSDETAIL,
                Constant.HTTPDATA_FIRSTREAL_THENCACHE, params, NewsDetailInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
	}
	 @Override
	    public <T> void urlRequestComplete(int taskId, T result) {
	        super.urlRequestComplete(taskId, result);
	        // The cast assumes that the detail request is the only one this screen makes, since
	        // taskId is not checked.
	        NewsDetailInfo mInfo = (NewsDetailInfo)result;
	        // If the reply, its result or summaryLong is null or empty, the screen is left
	        // unchanged, so the detail view keeps its layout text.
	        if(mInfo != null && mInfo.result!=null && !TextUtils.isEmpty(mInfo.result.summaryLong)){
	        	tx = "<html><body>"+mInfo.result.summaryLong+"</body></html>";
	        	detilV.setText(Html.fromHtml(tx));
		        detilV.setTextColor(Color.parseColor("#373737"));
		        // LinkMovementMethod is what makes the anchors produced by Html.fromHtml respond
		        // to taps.
		        detilV.setMovementMethod(LinkMovementMethod.getInstance());
	        }
	    }

}
