/*
 * Fetches a list of live channels over HTTP and, when a row is tapped, sends the user to the login
 * screen, the channel detail screen or the VIP signup screen. onCreateView builds the view once
 * and starts request task 4 for category "all". urlRequestComplete receives the result under that
 * task id, builds the adapter and attaches it to the list. The click handler relies on that
 * adapter already existing, and reads the stored user code and the application-wide VIP flag to
 * pick the next screen.
 */
package com.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.detail.DetailLiveActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.adapter.LiveChannelAdapter;
import com.fenvirio.ps.android.bean.LiveChannelData;
import com.fenvirio.ps.android.bean.LiveChannelInfo;
import com.fenvirio.ps.android.bean.LiveChannelList;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.ps.android.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The context comes from the constructor, but onCreate replaces it with the hosting activity, so
 * the no-argument constructor also works.
 */
@SuppressLint("ValidFragment")
public class LiveItemFragment extends BaseFragment {
    private Context mContext;
    public LiveItemFragment(Context c){
        if (c != null) {
            mContext = c;
        }
    }

    public LiveItemFragment() {}

    private ListView listView;
    private View v;
    private LiveChannelAdapter mLiveRightAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field and reused whenever the view is recreated, so the
        // click listener is attached only once.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_live_item, container, false);
            listView = ((ListView) v.findViewById(R.id.list_channel));
            listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row is highlighted before the login and VIP checks, so the
                    // selection changes even when navigation is refused.
                    mLiveRightAdapter.setSelectIndex(position);//设置索引
                    mLiveRightAdapter.notifyDataSetChanged();
                    LiveChannelData mLiveChannelData = (LiveChannelData) parent.getItemAtPosition(position);

                    String strUser = (String) SharedPreferencesUtils.getParam(mContext, "usercode", "");
                    // An empty stored user code, or the fixed placeholder code, counts as not
                    // logged in and opens the login screen instead.
                    if(TextUtils.isEmpty(strUser) || strUser.equals("defaultAcc01")){
                        LoginActivity.startActivity(mContext, "登录");
                        return;
                    }
                    // Only the exact flag value "5" opens the channel. A null or any other value
                    // opens the VIP page and shows a toast.
                    if(MyApplication.isVip != null && MyApplication.isVip.equals("5")){
                        DetailLiveActivity.startActivity(mContext, mLiveChannelData.id,mLiveChannelData.title);
                    }else{
                        OpenVipActivity.startActivity(mContext);
                        CommonsUtil.showToast(mContext,"本系统只对VIP客户开放，请开通VIP",3);
                    }
                }
            });
        }
        // The cached view may still be attached to a previous container. A View can have only one
        // parent, so it must be detached before it is returned.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        // This runs on every view creation, so the channel list is requested again each time the
        // view is rebuilt.
        requestLiveChannelList("all");
        return v;
    }

    private void requestLiveChannelList(String categoryid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("categoryId", categoryid);
        // Task id 4 ties this request to the matching case in urlRequestComplete, which is where
        // the parsed LiveChannelInfo arrives.
        AsyncHttpUtil.getInstance().doHttpTask(mContext, 4, HttpContants.DOMAIN_GET_LIVE_CHANNELLIST_URL, Constant.HTTPDATA_FIRSTREAL_THENCACHE, params, LiveChannelInfo.class, AsyncHttpUtil.TASK_DO_GET, mCallBack);
    }

    @Override
    public <T> void urlRequestComplete(int taskId, T result) {
        switch (taskId) {

            case 4://获取所有频道
                LiveChannelInfo mLiveChannelInfo = (LiveChannelInfo) result;

                if (mLiveChannelInfo != null) {
                    LiveChannelList mLiveLanmu = mLiveChannelInfo.result;
                    // A null result or an empty list creates no adapter, so the list keeps
                    // whatever it showed before.
                    if (mLiveLanmu != null && mLiveLanmu.list != null && mLiveLanmu.list.size() > 0) {
                        mLiveRightAdapter = new LiveChannelAdapter(mContext, mLiveLanmu.list, R.layout.live_item_channel);
                        listView.setAdapter(mLiveRightAdapter);
                        mLiveRightAdapter.notifyDataSetChanged();
                    }
                }

                break;
        }
        // The base class still receives every result, including task 4, after the local handling.
        super.urlRequestComplete(taskId, result);
    }

}
