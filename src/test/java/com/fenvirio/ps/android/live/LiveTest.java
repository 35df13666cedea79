package com.fenvirio.ps.android.live;

import static com.fenvirio.ps.android.TestSupport.app;
import static com.fenvirio.ps.android.TestSupport.startNext;
import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mycommons.view.VideoPlayerLayout;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.detail.DetailLiveActivity;
import com.fenvirio.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		MyApplication.isVip = "";
		MyApplication.sCategoryList = new ArrayList<>(Arrays.asList("home", "vod"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void dump(View v, String indent) {
		String s = indent + v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)");
		if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
		System.out.println(s);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	@Test
	public void look() throws Exception {
		PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
		portal.findViewById(R.id.rel_live).performClick();
		waitUntil("channels", () -> {
			ListView l = portal.findViewById(R.id.list_channel);
			return l != null && l.getAdapter() != null && l.getChildCount() == 3;
		});
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		dump(portal.findViewById(R.id.list_channel), "");
		Intent i = new Intent(app(), DetailLiveActivity.class).putExtra("resourceId", "ch1").putExtra("programName", "派视新闻");
		ActivityController<DetailLiveActivity> c = Robolectric.buildActivity(DetailLiveActivity.class, i).setup();
		DetailLiveActivity a = c.get();
		VideoPlayerLayout p = a.findViewById(R.id.detail_liveplayerLayout);
		waitUntil("playing", () -> p.getVideoView().isPlaying());
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		dump(a.getWindow().getDecorView(), "");
		System.out.println(server.asked());
	}
}
