package com.fenvirio.ps.android.detail;

import static com.fenvirio.ps.android.TestSupport.app;
import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ImageView;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailVodLookTest {
	static void dump(View v, String ind) {
		if (v.getVisibility() != View.VISIBLE || !v.isShown()) return;
		String s = ind + v.getClass().getSimpleName() + (v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "") + " " + v.getWidth() + "x" + v.getHeight();
		if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
		System.out.println(s);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void look() throws Exception {
		StubServer server = TestSupport.startServer();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DetailVodActivity.startActivity(host, "a5", "江湖夜雨");
		Intent i = shadowOf(host).getNextStartedActivity();
		DetailVodActivity a = Robolectric.buildActivity(DetailVodActivity.class, i).setup().get();
		Thread.sleep(1500);
		for (int p = 0; p < 4; p++) {
			((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(p);
			long end = System.currentTimeMillis() + 2000;
			waitUntil("x", () -> System.currentTimeMillis() > end);
			System.out.println("===== page " + p);
			dump(a.getWindow().getDecorView(), "");
		}
		server.stop();
	}
}
