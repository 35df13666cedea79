/*
 * Shows a program's episodes in a grid and announces the chosen one. The list is put in the
 * fragment arguments so it survives the system recreating the fragment through the empty
 * constructor; onCreateView reads it back from there, builds the view once and reuses it
 * afterwards. A tap marks the episode selected in the adapter, redraws the grid and posts a
 * SitComPlayEvent carrying its episode id on the default EventBus.
 */
package com.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.adapter.detail.SitcomAdatpter;
import com.fenvirio.ps.android.bean.SitcomData;
import com.fenvirio.ps.android.bean.event.SitComPlayEvent;
import com.fenvirio.ps.android.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 详情页的剧集
 */
@SuppressLint("ValidFragment")
public class DetailVodFragment1 extends BaseFragment {

	private View v;
	
	private GridView gridView;
	
	private SitcomAdatpter mSitcomAdatpter;
	
	private List<SitcomData> list;

	public DetailVodFragment1(Context mContext, List<SitcomData> list) {
		if (mContext != null) {
			this.list = list;
		}
		Bundle b = new Bundle();
		// The cast needs a Serializable list such as an ArrayList, or it throws
		// ClassCastException.
		b.putSerializable("list", (Serializable) list);
		setArguments(b);
	}
	
	public DetailVodFragment1() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.detail_vod_sitcom, container, false);
			gridView = (GridView) v.findViewById(R.id.gv_sitcom);
			list = (List<SitcomData>) getArguments().getSerializable("list");
			mSitcomAdatpter = new SitcomAdatpter(getActivity());
			mSitcomAdatpter.addData(list);
			gridView.setAdapter(mSitcomAdatpter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					int epid = ((SitcomData) mSitcomAdatpter.getItem(position)).episodeId;
					mSitcomAdatpter.setSelectIndex(position);
					mSitcomAdatpter.notifyDataSetChanged();
					EventBus.getDefault().post(new SitComPlayEvent(String.valueOf(epid)));
				}
			});
		}
		
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is handed back.
		ViewGroup mViewGroup = (ViewGroup) v.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(v);
		}
		
		return v;
	}
}
