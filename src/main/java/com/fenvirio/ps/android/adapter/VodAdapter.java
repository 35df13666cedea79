/*
 * Fills topic rows from ResourceData through CommonBaseAdapter. Each row shows the topic name and
 * up to four child items, each with an image and a title. Clicking an item opens DetailVodActivity
 * with that item's resourceId and title. The row at selectIndex gets the selected state and the
 * bt_focus_t background. All other rows are reset, so recycled rows do not keep an old highlight.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.view.View;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.bean.common.ResourceData;

import java.util.List;

public class VodAdapter extends CommonBaseAdapter<ResourceData> {
	/**
	 * Static, so every VodAdapter instance shares one selection. The value -1 matches no row.
	 */
	private static int selectIndex = -1;
	

	@SuppressWarnings("unchecked")
	public VodAdapter(Context context, List<ResourceData> data, int layout) {
		super(context, data, layout, new Convert() {
			@Override
			public void convert(ViewHolder holder, int index) {

				if(data!=null&&data.size()>0){
					if(index == selectIndex){
						holder.getConvertView().setSelected(true);
						holder.getConvertView().setBackgroundResource(R.drawable.bt_focus_t);
					}else{
						holder.getConvertView().setSelected(false);
						// A resource id of 0 removes the background that a row may still have from
						// an earlier selected position.
						holder.getConvertView().setBackgroundResource(0);
					}
				
					ResourceData info = data.get(index);
					if (info != null) {
						holder.setText(R.id.topic_name, info.name);
						// Example: with a list of 2, slots 1 and 2 are visible while 3 and 4 are
						// INVISIBLE. INVISIBLE keeps their space, so the row layout does not
						// shift.
						int size = info.list == null ? 0 : info.list.size();
						holder.getMyView(R.id.rel_item_1).setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
						holder.getMyView(R.id.rel_item_2).setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
						holder.getMyView(R.id.rel_item_3).setVisibility(size > 2 ? View.VISIBLE : View.INVISIBLE);
						holder.getMyView(R.id.rel_item_4).setVisibility(size > 3 ? View.VISIBLE : View.INVISIBLE);

						if (info.list != null) {
							if (info.list.size() > 0) {
								holder.setImage(R.id.rel_img_1, info.list.get(0).listImage);
								holder.setText(R.id.rel_title_1, info.list.get(0).title);
								// A new listener is set on every bind, so a recycled slot opens
								// the item bound now. It reads info.list when clicked, not when
								// bound.
								holder.getMyView(R.id.rel_item_1).setOnClickListener(new View.OnClickListener() {
							
									@Override
									public void onClick(View v) {
										DetailVodActivity.startActivity(context, info.list.get(0).resourceId,
												info.list.get(0).title);
									}
								});
								
							}

							// Each slot n is filled only when the list has more than n-1 items,
							// which keeps every get(n-1) in range. Slots past the list keep their
							// old image and title, but they are hidden above.
							if (info.list.size() > 1) {
								holder.setImage(R.id.rel_img_2, info.list.get(1).listImage);
								holder.setText(R.id.rel_title_2, info.list.get(1).title);
								holder.getMyView(R.id.rel_item_2).setOnClickListener(new View.OnClickListener() {
							
									@Override
									public void onClick(View v) {
										DetailVodActivity.startActivity(context, info.list.get(1).resourceId,
												info.list.get(1).title);
									}
								});
								
							}

							if (info.list.size() > 2) {
								holder.setImage(R.id.rel_img_3, info.list.get(2).listImage);
								holder.setText(R.id.rel_title_3, info.list.get(2).title);
								holder.getMyView(R.id.rel_item_3).setOnClickListener(new View.OnClickListener() {
							
									@Override
									public void onClick(View v) {
										DetailVodActivity.startActivity(context, info.list.get(2).resourceId,
												info.list.get(2).title);
									}
								});
							}

							if (info.list.size() > 3) {
								holder.setImage(R.id.rel_img_4, info.list.get(3).listImage);
								holder.setText(R.id.rel_title_4, info.list.get(3).title);
								holder.getMyView(R.id.rel_item_4).setOnClickListener(new View.OnClickListener() {
							
									@Override
									public void onClick(View v) {
										DetailVodActivity.startActivity(context, info.list.get(3).resourceId,
												info.list.get(3).title);
									}
								});
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void Update(List<ResourceData> bean) {
		super.Update(bean);
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	/**
	 * A listener that keeps a resource id and a program name, and opens DetailVodActivity with
	 * both when clicked.
	 */
	public class ListenerOnClick implements View.OnClickListener {

        private String resourceId;
        private String programName;

        public ListenerOnClick(String i, String programname) {
            resourceId = i;
            programName = programname;
        }

        @Override
        public void onClick(View v) {
            DetailVodActivity.startActivity(context, resourceId, programName);
        }

    }

}
