/*
 * Builds each form of CustomDialog on a plain activity and checks which of its views are shown,
 * what they say and what a click passes to the listener. Clicked values go into one list shared by
 * the forms, so the items form's entry lands at index 1, after the question form's.
 */
package com.fenvirio.ps.android.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.view.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** The app's own dialog in its forms: question with two buttons, progress, percent, and a list to choose from. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

	private static String text(CustomDialog d, int id) {
		View v = d.findViewById(id);
		// isShown also needs every ancestor visible, so a view in a hidden section reads as null.
		return v.isShown() ? ((TextView) v).getText().toString() : null;
	}

	@Test
	public void questionProgressPercentAndItemForms() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> clicked = new ArrayList<>();

		CustomDialog ask = new CustomDialog(activity).setTitles("提示").setMessage("确定删除吗?")
				.setPositiveButton("确定", v -> clicked.add(v.getTag())).setNegativeButton("取消", null);
		ask.show();
		assertEquals(Arrays.asList("提示", "确定删除吗?", "确定", "取消"),
				Arrays.asList(text(ask, R.id.title), text(ask, R.id.message), text(ask, R.id.tv_ok), text(ask, R.id.tv_cancel)));
		ask.findViewById(R.id.tv_ok).performClick();
		// The view the positive listener gets carries the dialog as its tag.
		assertEquals(Arrays.asList(ask), clicked);
		ask.findViewById(R.id.tv_cancel).performClick();
		// Cancel with a null listener still dismisses the dialog.
		assertFalse(ask.isShowing());

		CustomDialog wait = new CustomDialog(activity).setProgressDialog("加载中...");
		wait.show();
		assertEquals(Arrays.asList(null, "加载中...", null), Arrays.asList(text(wait, R.id.title), text(wait, R.id.loading), text(wait, R.id.tv_ok)));

		CustomDialog percent = new CustomDialog(activity).setTitles("下载").setProgressBar(40).setTextViewPercent(40);
		percent.show();
		assertEquals(40, ((ProgressBar) percent.findViewById(R.id.progressBar)).getProgress());
		assertEquals("40%", text(percent, R.id.percent));

		CustomDialog items = new CustomDialog(activity).setTitles("选择").setItems(new String[] {"拍照", "相册"}, v -> clicked.add(v.getId()));
		items.show();
		// Each item view gets its index as view id, so id 1 is the second item.
		assertEquals("相册", ((TextView) items.findViewById(1).findViewById(R.id.tv_item)).getText().toString());
		items.findViewById(1).performClick();
		assertEquals(1, clicked.get(1));
		assertSame(items, items.findViewById(1).getTag());
	}
}
