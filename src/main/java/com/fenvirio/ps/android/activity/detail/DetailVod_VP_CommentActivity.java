/*
 * Comment screen for one resource, whose id comes from the "resourceId" intent extra. onCreate
 * binds the input field and list, reads the id and wires the send button. The send handler shows a
 * toast when the input is empty. The lifecycle overrides only log a tag and then delegate to
 * super.
 */
package com.fenvirio.ps.android.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.adapter.MsgAdapter;
import com.fenvirio.ps.android.bean.MsgBean;

import java.util.ArrayList;
import java.util.List;

public class DetailVod_VP_CommentActivity extends Activity {
	private Context mContext;
	private EditText mEd;
	private MsgAdapter mMsgAdapter;
	private ListView lv;
	private String resourceId;
	private List<MsgBean> msgList=new ArrayList<MsgBean>();

	@Override
	public void onPause() {
		Log.d("audy", "onCreate===onPause===============");
		super.onPause();
	}

	@Override
	protected void onStart() {
		Log.d("audy", "onCreate===onStart===============");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		Log.d("audy", "onCreate===onDestroy===============");
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Log.d("audy", "onCreate===onStop===============");
		super.onStop();
	}

	@Override
	protected void onResume() {
		Log.d("audy", "onCreate===onResume===============");
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		
		setContentView(R.layout.detail_vod_comment);
		mEd = (EditText) findViewById(R.id.detail_comment_edit);
		lv=(ListView) findViewById(R.id.detail_comment_lv);
		// When the activity has no intent, resourceId stays null, and the log line below prints
		// "null".
		if (getIntent() != null) {
			resourceId=getIntent().getStringExtra("resourceId");
		}
		
		Log.d("audy", "onCreate=================="+resourceId);
		
		findViewById(R.id.detail_comment_send).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// TextUtils.isEmpty treats both null and "" as empty. Text with any
						// content, even spaces, skips the toast branch.
						if(TextUtils.isEmpty(mEd.getText().toString())){
							CommonsUtil.showToast(mContext, "不过发送空数据", 3);
						}
					}
				});
	}


}
