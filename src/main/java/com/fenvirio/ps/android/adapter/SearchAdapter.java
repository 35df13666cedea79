/*
 * Fills search-result rows from MediaData through CommonBaseAdapter. The convert callback marks
 * the row at selectIndex as selected, then sets its title, play-count text and list image.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.MediaData;

import java.util.List;

public class SearchAdapter extends CommonBaseAdapter<MediaData> {
	
	/**
	 * Static, so every SearchAdapter instance shares one selection. The value -1 matches no row.
	 */
	private static int selectIndex = -1;

	@SuppressWarnings("unchecked")
	public SearchAdapter(Context context, List<MediaData> data, int layout) {
		super(context, data, layout, new Convert() {

			@Override
			public void convert(ViewHolder holder, int index) {
				
				if(data!=null&&data.size()>0){
					
					// Both branches are needed because a recycled row may still carry the
					// selection state of its earlier position.
					if(index == selectIndex){
						holder.getConvertView().setSelected(true);
					}else{
						holder.getConvertView().setSelected(false);
					}
					
					
					MediaData info = data.get(index);
					if(info!=null){
				
						holder.setText(R.id.titile, info.title);
					
						// Counts below 10000 show as is. With 25000, integer division gives 2,
						// shown with the ten-thousand suffix.
						if(info.playTimes<10000){
							holder.setText(R.id.content, "播放:"+info.playTimes+"次");
						}else {
							holder.setText(R.id.content, "播放:"+info.playTimes/10000+"万次");
						}
						holder.setImage(R.id.listImg, info.listImage);
						
					}
					
				}				
				
			}
		});
	}
	
	public void setSelectIndex(int i){
		selectIndex = i;
	}

	@Override
	public void Update(List<MediaData> bean) {
		super.Update(bean);
	}
	

}
