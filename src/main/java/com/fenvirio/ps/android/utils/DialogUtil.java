/*
 * Shows a popup list of PlayBean titles under an anchor view. When an item is chosen, its playUrl
 * goes to a RecBackInterface and the popup closes.
 */
package com.fenvirio.ps.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.mycommons.myinterface.RecBackInterface;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.adapter.GroupAdapter;
import com.fenvirio.ps.android.bean.PlayBean;
import com.fenvirio.ps.android.bean.SettingPop;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

	public static void showWindow(final View parent, final Context context, final List<PlayBean> textS,
			final Activity activity, int formTo, final RecBackInterface callBack) {
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.group_list, null);
		ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
		final List<SettingPop> groups = new ArrayList<SettingPop>();
		SettingPop mSettingPop;
		// groups is built in the same order as textS, so one list position indexes both.
		for (int i = 0; i < textS.size(); i++) {
			mSettingPop = new SettingPop(textS.get(i).title);
			groups.add(mSettingPop);
		}

		GroupAdapter groupAdapter = new GroupAdapter(context, groups);
		lv_group.setAdapter(groupAdapter);
		final PopupWindow popupWindow;
		int width = context.getResources().getDimensionPixelSize(R.dimen.pop_width);
		int height = context.getResources().getDimensionPixelSize(R.dimen.pop_height);
		popupWindow = new PopupWindow(view, width, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable is set so that outside touches can dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A formTo of 2 drops the popup one pixel below the anchor; any other value shifts it up
		// by 137dp.
		if (formTo == 2) {
			popupWindow.showAsDropDown(parent, 0, 1);
		} else {
			popupWindow.showAsDropDown(parent, 0, -dip2px(context, 137));
		}
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The click position indexes textS directly, which works because each row was
				// built from the entry at that index.
				callBack.DoFinish(textS.get(position).playUrl);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	private static int dip2px(Context context, float dipValue) {
		float m = context.getResources().getDisplayMetrics().density;
		// Same rounding as AndroidUtil.dip2px: adding 0.5 makes the cast round positive values to
		// the nearest pixel.
		return (int) (dipValue * m + 0.5f);
	}

}
