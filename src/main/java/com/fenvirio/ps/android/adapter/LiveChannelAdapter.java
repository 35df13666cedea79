/*
 * Binds channel rows showing the name, the icon, the current program and the next program with its
 * start time. The current program is the first entry of the channel's EPG list, and the following
 * one is that entry's nextProgram, with its start time cut to hours and minutes by cutString. The
 * row at the static selectIndex gets the selected state and a grey background.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.EpgBean;
import com.fenvirio.ps.android.bean.LiveChannelData;
import com.fenvirio.ps.android.bean.NextProgramBean;

import java.util.List;

/**
 * @ClassName: LiveChannelAdapter
 * @Description: 频道列表
 */
public class LiveChannelAdapter extends CommonBaseAdapter<LiveChannelData> {
	/**
	 * Because this is static, it is shared by all instances, and at -1 no row matches, so nothing
	 * is selected.
	 */
	private static int selectIndex = -1;

	@Override
	public void Update(List<LiveChannelData> data) {
		super.Update(data);
	}

	public LiveChannelAdapter(Context context, final List<LiveChannelData> data, int layoutId) {
		super(context, data, layoutId, new Convert() {
			@Override
			public void convert(ViewHolder holder, int position) {
				if (data != null && data.size() > 0) {
					// The background is cleared with resource 0 in the else branch so that a
					// recycled view loses the grey it may have had as the selected row.
					if (position == selectIndex) {
						holder.getConvertView().setSelected(true);
						holder.getConvertView().setBackgroundColor(Color.parseColor("#ced2d4"));
					} else {
						holder.getConvertView().setSelected(false);
						holder.getConvertView().setBackgroundResource(0);
					}

					LiveChannelData info = data.get(position);
					if (info != null) {
						holder.setText(R.id.tvname, info.title);
						holder.setImage(R.id.item_img, info.iconImage);
					}
					// Both program lines are cleared first, so a recycled row does not keep the
					// previous channel's text when this channel has no EPG entry or no next
					// program.
					holder.setText(R.id.programname, "");
					holder.setText(R.id.nextprogram, "");
					if (info != null && info.list != null && info.list.size() > 0) {
						// Only the first EPG entry is read, and later entries in info.list are
						// ignored.
						EpgBean mEpgBean = info.list.get(0);
						if (mEpgBean != null) {
							holder.setText(R.id.programname, "正在直播 : " + mEpgBean.title);
							NextProgramBean mNextProgramBean = mEpgBean.nextProgram;
							if (mNextProgramBean != null) {
								holder.setText(R.id.nextprogram, cutString(mNextProgramBean.startTime) + " : " + mNextProgramBean.title);
							}
						}
					}
				}
			}
		});
	}

	public void setSelectIndex(int index) {
		selectIndex = index;
	}

	/* 
	 * txt:2015-02-05 00:00:30
	 * result:00:00
	 */
	private static String cutString(String time) {
		// Returns the text after the first space, cut to five characters: for example, "X
		// 12:34:56" gives "12:34". It returns "" for null or empty input, for input with no space,
		// or when the space is at index 0, because the check is indexOf > 0.
		String tt = "";
		if (!TextUtils.isEmpty(time)) {
			if (time.indexOf(" ") > 0) {
				int pos = time.indexOf(" ");
				tt = time.substring((pos + 1));
				if (tt.length() > 5) {
					tt = tt.substring(0, 5);
				}
			}
		}
		return tt;
	}
}
