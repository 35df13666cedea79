/*
 * Lets the user type a keyword, sends it as a GET search request, and shows the matches in a list.
 * The button handler calls doHttpRequest with task id 19. The parsed MediaInfo comes back in
 * urlRequestComplete, which either builds a fresh SearchAdapter or shows the no_data view. Tapping
 * a row reads the stored "usercode" and MyApplication.isVip and opens the detail page, the login
 * page or the VIP page.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.adapter.SearchAdapter;
import com.fenvirio.ps.android.bean.MediaData;
import com.fenvirio.ps.android.bean.MediaInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private EditText mEd;
    private ListView lv;
    private RelativeLayout bt_search;
    private SearchAdapter mSearchAdapter;
    /**
     * Holds the list from the latest search that returned rows; a search with no results leaves it
     * unchanged.
     */
    List<MediaData> mVodList;

    public static void StartActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        // The header colour is re-read from the shared application value on every resume, so a
        // change made on another screen shows when the user comes back; Color.parseColor throws
        // IllegalArgumentException on a malformed colour string.
        findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        mEd = (EditText) findViewById(R.id.edit_key);
        lv = (ListView) findViewById(R.id.lv_search);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaData mMediaData = (MediaData) parent.getItemAtPosition(position);
                // The "" default means a code that was never stored is treated the same as an
                // empty one.
                String userCode = (String) SharedPreferencesUtils.getParam(mContext, "usercode", "");
                // An empty code or the placeholder "defaultAcc01" counts as not logged in, so the
                // user is sent to the login screen instead of the item.
                if (TextUtils.isEmpty(userCode) || userCode.equals("defaultAcc01")) {
                    LoginActivity.startActivity(mContext, "登录");
                } else {
                    // isVip is checked for null first because it is a shared static field; any
                    // value other than "5", including "" or "N", leads to the VIP page with a
                    // toast.
                    if (MyApplication.isVip != null && MyApplication.isVip.equals("5")) {
                        DetailVodActivity.startActivity(mContext, mMediaData.id, mMediaData.title);
                    } else {
                        OpenVipActivity.startActivity(mContext);
                        CommonsUtil.showToast(mContext, "本系统只对VIP客户开放，请开通VIP", 3);
                    }
                }

            }
        });
        bt_search = (RelativeLayout) findViewById(R.id.bt_search);
        bt_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a truly empty field is rejected; whitespace-only text passes and is sent.
                if (TextUtils.isEmpty(mEd.getText().toString())) {
                    CommonsUtil.showToast(mContext, "不能发送空数据", 3);
                } else {
                    // The text is read and sent before the field is cleared on the next line.
                    doHttpRequest(mEd.getText().toString());
                    mEd.setText("");
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager
                            .HIDE_NOT_ALWAYS);//切换系统键盘
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void doHttpRequest(String searchValue) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The keyword is URL-encoded before it goes into the parameters; searchType is always "0"
        // here.
        params.put("searchValue", URLEncoder.encode(searchValue));// 关键字
        params.put("searchType", "0");//搜索类型ID
        // Task id 19 must match the case in urlRequestComplete, or the response is never shown;
        // the body is parsed as MediaInfo.
        AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 19,
                HttpContants.DOMAIN_GET_SEARCH_URL, Constant.HTTPDATA_USEREAL, params, MediaInfo.class,
                AsyncHttpUtil.TASK_DO_GET, mCallBack);

    }

    @Override
    public <T> void urlRequestComplete(int taskId, T result) {
        super.urlRequestComplete(taskId, result);
        switch (taskId) {
            case 19:
                // Detaching the adapter first means an empty result does not leave the previous
                // matches on screen.
                lv.setAdapter(null);
                MediaInfo mMediaInfo = (MediaInfo) result;
                // Each level is null-checked in turn, so a null response, a missing result, a
                // missing list or an empty list all go to the no-data branch.
                if (mMediaInfo != null && mMediaInfo.result != null && mMediaInfo.result.list != null &&
                        mMediaInfo.result.list.size() > 0) {
                    findViewById(R.id.no_data).setVisibility(View.GONE);
                    mVodList = mMediaInfo.result.list;
                    // A new adapter is built for each successful search instead of updating the
                    // old one.
                    mSearchAdapter = new SearchAdapter(mContext, mVodList, R.layout.item_lv);
                    lv.setAdapter(mSearchAdapter);
                } else {
                    CommonsUtil.showToast(mContext, "没搜索到数据", 3);
                    findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                }


                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
