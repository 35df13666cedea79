/*
 * Binds a list of programs, each showing its start time, title, image and a status indicator
 * chosen by playStatus. A status of "1" sets the status image, while "2" and "3" set the status
 * text with their own colours. Rows whose playStatus is "4" are skipped entirely. The row at the
 * static selectIndex gets the selected state and a grey background.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.EpgBean;

import java.util.List;

public class LookbackAdapter extends CommonBaseAdapter<EpgBean> {
	/**
	 * Because this is static, one selected position is shared by every instance of this adapter.
	 */
	private static int selectIndex = -1;
	/**
	 * Because this is static, it is shared by all instances; it is overwritten for each row and
	 * read only inside the same branch that sets it.
	 */
	private static String playStatus_tx="";
	@Override
	public void Update(List<EpgBean> data) {
		super.Update(data);
	}
	public LookbackAdapter(Context context, final List<EpgBean> data, int layoutId) {
		super(context, data, layoutId, new Convert() {
			@Override
			public void convert(ViewHolder holder, int position) {
				EpgBean info = data.get(position);
				// playStatus must not be null, since equals is called on it. A row with status "4"
				// gets no binding at all, so its view keeps whatever the previous row drew.
				if(!info.playStatus.equals("4")){
					if (data != null && data.size() > 0) {
						if (position == selectIndex) {
							holder.getConvertView().setSelected(true);
							holder.getConvertView().setBackgroundColor(Color.parseColor("#ced2d4"));
						} else {
							holder.getConvertView().setSelected(false);
							holder.getConvertView().setBackgroundResource(0);
						}
						
						String formatTime = info.startTime;
						if(!TextUtils.isEmpty(formatTime)){
							// When there is no space, indexOf returns -1 and substring(0) keeps
							// the whole string. For example, "X 09:30:00" becomes "09:30", and
							// "7:05" stays "7:05".
							int val = formatTime.indexOf(" ");
							formatTime = formatTime.substring(val+1);
							if(formatTime.length()>5){
								formatTime = formatTime.substring(0, 5);
							}
							holder.setText(R.id.tv_time, formatTime);
						}
						holder.setText(R.id.programname, info.title);
						holder.setImage(R.id.item_img, info.imageURL);
						// Both indicators are reset before the status branch, so nothing from a
						// recycled row carries over to a row whose status sets neither.
						holder.setImageGone(R.id.status_img);
						holder.setTextGone(R.id.status_txt);
						if(info.playStatus.equals("1")){
							playStatus_tx = "回看 ";
							holder.setImageResource(R.id.status_img, R.drawable.watchback);
						}else if(info.playStatus.equals("2")){
							playStatus_tx = "正在播放";
							holder.setTextColor(R.id.status_txt, Color.parseColor("#e34f2a"));
							holder.setText(R.id.status_txt, playStatus_tx);
						}else if(info.playStatus.equals("3")){
							playStatus_tx = "预约 ";
							holder.setTextColor(R.id.status_txt, Color.parseColor("#7d7d7d"));
							holder.setText(R.id.status_txt, playStatus_tx);
						}else if(info.playStatus.equals("4")){
							
						}
					}
				}
				
			}
		});
	}
	public void setSelectIndex(int index) {
		selectIndex = index;
	}
}
