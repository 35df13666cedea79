/*
 * Episode grid for a detail page. The episodes come from the serialized "sitcomlist" intent extra
 * and are handed to SitcomAdatpter. Tapping a cell marks that position selected, redraws the grid
 * and posts a SitComPlayEvent on the default EventBus. The event carries the cell's episodeId as a
 * string.
 */
package com.fenvirio.ps.android.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.adapter.detail.SitcomAdatpter;
import com.fenvirio.ps.android.bean.SitcomData;
import com.fenvirio.ps.android.bean.event.SitComPlayEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 
 * 详情页的剧集
 */
public class DetailVod_VP_SitcomActivity extends Activity {
	private Context mContext;
	private GridView gridView;
	private SitcomAdatpter mSitcomAdatpter;
	private List<SitcomData> list=new ArrayList<SitcomData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_vod_sitcom);
		mContext=this;
		gridView=(GridView) findViewById(R.id.gv_sitcom);
		mSitcomAdatpter=new SitcomAdatpter(mContext);
		if (getIntent() != null) {
			// An unchecked cast. If the extra is absent, list becomes null, and the click handler
			// tests for that before reading items.
			list=(List<SitcomData>) getIntent().getSerializableExtra("sitcomlist");
			mSitcomAdatpter.addData(list);
			gridView.setAdapter(mSitcomAdatpter);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (list != null) {
					// The episode is read through the adapter, not the list field, so the id
					// matches the cell drawn at that position.
					int epid=((SitcomData) mSitcomAdatpter.getItem(position)).episodeId;
					// The selection is set before notifyDataSetChanged, so the redraw shows the
					// new highlight.
					mSitcomAdatpter.setSelectIndex(position);
					mSitcomAdatpter.notifyDataSetChanged();
					EventBus.getDefault().post(new SitComPlayEvent(String.valueOf(epid)));
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
