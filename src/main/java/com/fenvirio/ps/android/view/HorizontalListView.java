/*
 * Lays out every adapter item in one horizontal LinearLayout inside the scroll view. All rows are
 * rebuilt whenever the adapter reports a change, and row clicks go to an AdapterView-style
 * listener.
 */
package com.fenvirio.ps.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表: 一行由adapter的条目组成, 可左右滑动
 * 点击回调的parent参数为null(本控件不是AdapterView)
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		addView(mContainer);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Detaching from the old adapter stops its changes from rebuilding this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null, because it is registered and read right away.
		mAdapter.registerDataSetObserver(mObserver);
		fillItems();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void fillItems() {
		// Every fill clears all rows and builds them again from scratch.
		mContainer.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so each item is built fresh. All items exist at once,
			// with no recycling.
			View item = mAdapter.getView(i, null, mContainer);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The item id is read from the current adapter at click time, not when the
						// row was built.
						mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
					}
				}
			});
			mContainer.addView(item);
		}
	}
}
