/*
 * Displays a fixed list of red packets, each row showing an icon and a label taken from two
 * parallel arrays at the same position. The inner adapter sizes the list from the icon array. It
 * inflates each row only when there is no view to recycle and caches that row's views in a
 * ViewHolder.
 */
package com.fenvirio.ps.android.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvirio.ps.android.R;

public class Redpack_Activity extends Activity {
	private ListView   Redpack_listview;
	/**
	 * pic and title are indexed by the same position, so title must have at least as many entries
	 * as pic or getView throws.
	 */
	private int[] pic = new int[] { R.drawable.rmb3,R.drawable.rmb5 };
	private	String [] title= new String [] { "3元红包","5元红包" };
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.redpack_list);
			
			findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Redpack_Activity.this.finish();
				}
			});
			initView();
			initData();
			initListen();
		}
	
	private void initView(){
		Redpack_listview=(ListView) findViewById(R.id.lv_redpack_listview);
	}
	private void initData(){
		Redpack_listview.setAdapter(new ListViewAdapter());
	}
	
	private void initListen(){
		Redpack_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					
					break;

				default:
					break;
				}
			}

		});
	}
	
	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both branches give pic.length, which is 2 here.
			return pic.length != 0 ? pic.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id at that position, boxed as an Integer.
			return pic != null ? pic[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its holder stored as the tag only when there is no view to
			// recycle. A recycled row gets its holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(Redpack_Activity.this,
						R.layout.redpacklistview_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_redlistview);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_red);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ivPic.setImageResource(pic[position]);
			holder.tvTitle.setText(title[position]);
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
	}
}
