/*
 * Shows the mall product list. onCreate binds the layout, requests the list over HTTP as task 41
 * and wires row clicks. urlRequestComplete receives the response, keeps its list in a field and
 * shows it through a ListAdapter. The row click listener indexes that same field to open the
 * detail screen, so the field stays null until a non-empty response arrives.
 */
package com.fenvirio.ps.android.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.mycommons.httpengine.constant.Constant;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.adapter.mall.ListAdapter;
import com.fenvirio.ps.android.bean.mall.MallListInfo;
import com.fenvirio.ps.android.contants.HttpContants;

import java.util.HashMap;
import java.util.List;

/**
 * 1.商城列表，2.商品详情，传送给，商品购买
 * 
 */
public class MallListActivity extends BaseActivity {

	private ListView mListView;
	private Context  context;
    private List<MallData> list;

    public static void startActivity(Context mContext) {
        Intent mIntent = new Intent(mContext, MallListActivity.class);
        mContext.startActivity(mIntent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_appstore2);
		context = this;
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        initView();
        doHttpMallList();
        initListen();
	}

    /**
     * The GET request is sent with no parameters. Task id 41 must match the case handled in
     * urlRequestComplete, or the response is ignored here.
     */
    private void doHttpMallList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        AsyncHttpUtil.getInstance().doHttpTask(getApplicationContext(), 41, HttpContants.DOMAIN_MAILLIST, Constant.HTTPDATA_USEREAL, params, MallListInfo.class, AsyncHttpUtil.TASK_DO_GET, this.mCallBack);
    }

    @Override
    public <T> void urlRequestComplete(int taskId, T result) {
        super.urlRequestComplete(taskId, result);
        // Only task 41 is handled here; any other id gets only the base class handling done just
        // above.
        switch (taskId) {
            case 41:
                MallListInfo info = (MallListInfo) result;
                // A null or empty response keeps the previous list and adapter, so the screen is
                // not cleared.
                if (info != null && info.result != null){
                    if(info.result.list != null && info.result.list.size() >0){
                        list = info.result.list;
                        ListAdapter adapter = new ListAdapter(context,list);
                        mListView.setAdapter(adapter);
                    }
                }
                break;
        }

    }

    private void initView() {
		mListView = (ListView) findViewById(R.id.LV);
	}
	
    private void initListen() {
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    		// The position indexes the same list object handed to the adapter, so each row
	    		// maps to its own entry.
	    		MallData bean = list.get(position);
	    		if (bean != null && !TextUtils.isEmpty(bean.id)) {
	    			MallDetailActivity.startActivity(mContext, bean);
	    		}
	    	}
		});
    }
	/**
	 * 提示语
	 * @param v
	 */
	public void change_number(View v){
		// Shows a fixed toast only; the View parameter is unused and gives the method the
		// click-handler signature.
		Toast.makeText(context, "很抱歉,该商品为限量版,已限购", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Opens the detail screen without any extras, unlike a row click, which passes the chosen
	 * product.
	 */
	public void next(View v) {
		Intent intent = new Intent(context,
				MallDetailActivity.class);
		startActivity(intent);
	}
}
