package com.fenvirio.ps.android.vod;

import static com.fenvirio.ps.android.TestSupport.app;
import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.CollectListActivity;
import com.fenvirio.ps.android.activity.HistoryListActivity;
import com.fenvirio.ps.android.activity.MoreVodActivity;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.SearchActivity;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** Home page, VOD tabs, "more", search and news against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VodScreensTest {
	private StubServer server;
	private ActivityController<PortalActivity> portal;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		MyApplication.isVip = "";
	}

	@After
	public void tearDown() {
		if (portal != null) {
			portal.pause().stop().destroy();
		}
		server.stop();
	}

	/** The portal as the start opens it, with the top pages the start reads from startParams categoryId 0. */
	private PortalActivity portal() {
		MyApplication.sCategoryList.clear();
		MyApplication.sCategoryList.addAll(Arrays.asList("home", "vod"));
		portal = Robolectric.buildActivity(PortalActivity.class).setup();
		return portal.get();
	}

	/** The view of the fragment a FragmentPagerAdapter put at this position of the pager with this id. */
	private static View page(FragmentActivity a, Fragment parent, int pagerId, int pos) {
		String tag = "android:switcher:" + pagerId + ":" + pos;
		return (parent == null ? a.getSupportFragmentManager() : parent.getChildFragmentManager()).findFragmentByTag(tag).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void homePageShowsBannerRowsAndNewsAndItsButtonsOpenTheirScreens() throws Exception {
		PortalActivity a = portal();
		View home = page(a, null, R.id.vPager, 0);
		ViewGroup blocks = (ViewGroup) home.findViewById(R.id.rel_container);
		waitUntil("the home blocks", () -> blocks.getChildCount() == 3);
		waitUntil("the news", () -> text(home, R.id.news0_title).length() > 0);
		ViewPager banner = (ViewPager) home.findViewById(R.id.vp);
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.vp_paiont)).getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, banner.getCurrentItem());
		assertEquals("江湖夜雨", text(home, R.id.r1_item_txt));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("DBG w=" + banner.getWidth() + " sx=" + banner.getScrollX() + " drawn=" + banner.isDirty());
		assertEquals(2, banner.getCurrentItem());

		View hot = blocks.getChildAt(0), movies = blocks.getChildAt(2);
		assertEquals("热播推荐", text(hot, R.id.topic_name));
		assertEquals("长城守望", text(hot, R.id.rel_title_1));
		assertEquals("山海之间", text(hot, R.id.rel_title_4));
		assertEquals(View.VISIBLE, hot.findViewById(R.id.topic_more).getVisibility());
		assertEquals(View.INVISIBLE, movies.findViewById(R.id.topic_more).getVisibility());
		assertEquals("新闻资讯", text(blocks.getChildAt(1), R.id.new_topic));
		assertEquals("派视客户端1.1版本即将上线", text(home, R.id.news0_title));
		assertEquals(" 10:20:30", text(home, R.id.news0_time));
		assertEquals("派视回看功能上线", text(home, R.id.news3));

		hot.findViewById(R.id.rel_item_1).performClick();
		Intent detail = next(a, DetailVodActivity.class);
		assertEquals("a2", detail.getStringExtra("resourceId"));
		assertEquals("长城守望", detail.getStringExtra("programName"));
		banner.getChildAt(0).performClick();
		assertEquals("a1", next(a, DetailVodActivity.class).getStringExtra("resourceId"));
		hot.findViewById(R.id.topic_more).performClick();
		assertEquals("热播推荐", next(a, MoreVodActivity.class).getStringExtra("programName"));
		home.findViewById(R.id.view_search).performClick();
		next(a, SearchActivity.class);
		home.findViewById(R.id.view_collection).performClick();
		next(a, CollectListActivity.class);
		home.findViewById(R.id.view_histroy).performClick();
		next(a, HistoryListActivity.class);

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.item_container).getVisibility());
		assertEquals("当前无网络连接，无法使用派视，请检查网络", text(home, R.id.net_tx_tips));
		shadowOf(cm).setActiveNetworkInfo(wifi);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, home.findViewById(R.id.item_container).getVisibility());
	}

	/** Prints the texts of the visible views. */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + " ");
			}
		}
	}
}
