/*
 * A screen where the user types feedback and sends it as a GET request through AsyncHttpUtil. The
 * reply arrives in urlRequestComplete under ID_FEEDBACK. A reply with ret 0 thanks the user and
 * closes the screen; any other reply, or a request error, shows a failure toast.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.common.CommonInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.net.URLEncoder;
import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {
	private EditText edit_feedback;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		edit_feedback = (EditText) findViewById(R.id.edit_feedback);
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edit_feedback.getText().toString().trim();
				// The input is trimmed first, so whitespace-only text counts as empty and no
				// request is sent.
				if (TextUtils.isEmpty(content)) {
					CommonsUtil.showToast(mContext, "请输入反馈内容", 3);
					return;
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("content", URLEncoder.encode(content));
				AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), HttpContants.ID_FEEDBACK, HttpContants.DOMAIN_FEEDBACK, Constant.HTTPDATA_USEREAL, params, CommonInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
			}
		});
	}

	@Override
	public void onResume() {
		// The header takes the app-wide colour string each time the screen resumes, so a colour
		// changed elsewhere shows on return.
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}

	@Override
	public <T> void urlRequestComplete(int taskId, T result) {
		super.urlRequestComplete(taskId, result);
		if (taskId == HttpContants.ID_FEEDBACK) {
			CommonInfo info = (CommonInfo) result;
			// A null result counts as a failure, the same as a non-zero ret.
			if (info != null && info.ret == 0) {
				CommonsUtil.showToast(mContext, "提交成功，谢谢您的反馈", 3);
				finish();
			} else {
				CommonsUtil.showToast(mContext, "提交失败", 3);
			}
		}
	}

	@Override
	public void urlRequestException(int taskId, int errorCode, String errorName) {
		// This fires for any task id, unlike urlRequestComplete, which checks the id first.
		CommonsUtil.showToast(mContext, "提交失败", 3);
	}
}
