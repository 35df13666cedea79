/*
 * Exercises the portal's home and VOD pages, the more list, search and news against a StubServer
 * started for each test. Pages inside the portal's ViewPagers are found through the tags that
 * FragmentPagerAdapter gives them. Data from the server arrives asynchronously, so each read waits
 * for a visible sign of loading, such as a child count or a shown view. Carousels, scrolls and
 * connectivity broadcasts are driven by advancing or idling Robolectric's main looper. Some tests
 * change the server's catalogue through reflection before the screens load, to see how the pages
 * cope with shorter data. The portal controller is kept in a field so that tearDown can destroy it
 * before the server stops.
 */
package com.fenvirio.ps.android.vod;

import static com.fenvirio.ps.android.TestSupport.app;
import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.CollectListActivity;
import com.fenvirio.ps.android.activity.HistoryListActivity;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.MoreVodActivity;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.SearchActivity;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.activity.news.NewsDetailActivity;
import com.fenvirio.ps.android.activity.news.NewsListActivity;
import com.fenvirio.ps.android.adapter.VodAdapter;
import com.fenvirio.ps.android.bean.common.Program;
import com.fenvirio.ps.android.bean.common.ResourceData;
import com.fenvirio.ps.android.view.VodJincaiChildView;
import com.fenvirio.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Home page, VOD tabs, "more", search and news against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VodScreensTest {
	private StubServer server;
	/**
	 * Set by portal(), and null in tests that never open the portal, which tearDown checks before
	 * destroying it.
	 */
	private ActivityController<PortalActivity> portal;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		MyApplication.isVip = "";
	}

	@After
	public void tearDown() {
		if (portal != null) {
			// The lifecycle runs through in order, so the portal is destroyed before the server it
			// talks to is stopped.
			portal.pause().stop().destroy();
		}
		server.stop();
	}

	/** The portal as the start opens it, with the top pages the start reads from startParams categoryId 0. */
	private PortalActivity portal() {
		// sCategoryList is static and survives between tests, so it is cleared before being set to
		// home and vod; that makes portal page 0 the home page and page 1 the VOD page.
		MyApplication.sCategoryList.clear();
		MyApplication.sCategoryList.addAll(Arrays.asList("home", "vod"));
		portal = Robolectric.buildActivity(PortalActivity.class).setup();
		return portal.get();
	}

	/** The view of the fragment a FragmentPagerAdapter put at this position of the pager with this id. */
	private static View page(FragmentActivity a, Fragment parent, int pagerId, int pos) {
		// FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager view
		// id>:<position>. Fragments inside a fragment are looked up in the parent's child manager.
		// A page that has not been created yet gives null, and getView then throws.
		String tag = "android:switcher:" + pagerId + ":" + pos;
		return (parent == null ? a.getSupportFragmentManager() : parent.getChildFragmentManager()).findFragmentByTag(tag).getView();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Asserts the class of the next started activity and returns its intent, so callers can check
	 * the extras; each call consumes one started intent.
	 */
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
		// The home carousel has four banners, one indicator dot per banner.
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.vp_paiont)).getChildCount());
		// Moving the main looper's clock three seconds ahead lets the carousel move on, and the
		// title asserted next is the banner shown after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("江湖夜雨", text(home, R.id.r1_item_txt));

		// Block 0 is the hot list, block 1 the news and block 2 the movies; only the hot list
		// shows its more link, and the movies block keeps the link's space but hides it.
		View hot = blocks.getChildAt(0), movies = blocks.getChildAt(2);
		assertEquals("热播推荐", text(hot, R.id.topic_name));
		assertEquals("长城守望", text(hot, R.id.rel_title_1));
		assertEquals(View.VISIBLE, hot.findViewById(R.id.topic_more).getVisibility());
		assertEquals(View.INVISIBLE, movies.findViewById(R.id.topic_more).getVisibility());
		assertEquals("新闻资讯", text(blocks.getChildAt(1), R.id.new_topic));
		assertEquals("派视客户端1.1版本即将上线", text(home, R.id.news0_title));
		// The time field shows only the time of day, after a leading space.
		assertEquals(" 10:20:30", text(home, R.id.news0_time));
		assertEquals("派视回看功能上线", text(home, R.id.news3));

		hot.findViewById(R.id.rel_item_1).performClick();
		Intent detail = next(a, DetailVodActivity.class);
		assertEquals("a2", detail.getStringExtra("resourceId"));
		assertEquals("长城守望", detail.getStringExtra("programName"));
		((ViewGroup) home.findViewById(R.id.vp)).getChildAt(0).performClick();
		// The first banner page opens the detail screen for a1.
		assertEquals("a1", next(a, DetailVodActivity.class).getStringExtra("resourceId"));
		hot.findViewById(R.id.topic_more).performClick();
		assertEquals("热播推荐", next(a, MoreVodActivity.class).getStringExtra("programName"));
		home.findViewById(R.id.view_search).performClick();
		next(a, SearchActivity.class);
		home.findViewById(R.id.view_collection).performClick();
		next(a, CollectListActivity.class);
		home.findViewById(R.id.view_histroy).performClick();
		next(a, HistoryListActivity.class);

		// With no active network and a connectivity broadcast, the home page shows its no-network
		// notice once the looper delivers the broadcast; putting back the original network info
		// and broadcasting again hides the notice.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.item_container).getVisibility());
		assertEquals("当前无网络连接，无法使用派视，请检查网络", text(home, R.id.net_tx_tips));
		shadowOf(cm).setActiveNetworkInfo(net);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, home.findViewById(R.id.item_container).getVisibility());
	}

	@Test
	public void vodPageHasATabPerCategoryWithRowsOrCardsAndHandsOverAtItsEdges() throws Exception {
		PortalActivity a = portal();
		ViewPager portalPager = (ViewPager) a.findViewById(R.id.vPager);
		// rel_live moves the portal pager to page 1, which holds the VOD page.
		a.findViewById(R.id.rel_live).performClick();
		assertEquals(1, portalPager.getCurrentItem());
		Fragment vod = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
		// The first child of the indicator holds one view per category tab, and the server's
		// categories give four.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) vod.getView().findViewById(R.id.indicator)).getChildAt(0);
		waitUntil("the tabs", () -> tabs.getChildCount() == 4);
		assertEquals("短片", ((TextView) tabs.getChildAt(3)).getText().toString());
		// turning the device keeps the portal and its pages, whichever page is shown
		for (int tab : new int[] {R.id.rel_recommend, R.id.rel_vod, R.id.rel_me, R.id.rel_live}) {
			a.findViewById(tab).performClick();
			for (String turn : new String[] {"+land", "+port"}) {
				RuntimeEnvironment.setQualifiers(turn);
				portal.configurationChange();
			}
		}
		// These are identity checks: after every rotation the controller still holds the same
		// activity object and the same fragment, so none of them was recreated.
		assertSame(a, portal.get());
		assertSame(vod, a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1"));

		tabs.getChildAt(1).performClick();
		View movie = page(a, vod, R.id.pager, 1);
		// The movie tab counts as loaded once fshake is shown, and it has a banner area with three
		// dots.
		waitUntil("the movie tab", () -> movie.findViewById(R.id.fshake).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, movie.findViewById(R.id.rel1_content).getVisibility());
		assertEquals(3, ((ViewGroup) movie.findViewById(R.id.vp_paiont)).getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("长城守望", text(movie, R.id.r1_item_txt));
		assertEquals("最新电影", text(movie, R.id.topic_name));
		assertEquals("欢乐一家人", text(movie, R.id.rel_title_1));
		movie.findViewById(R.id.rel_item_1).performClick();
		// No one is signed in, so a programme click opens the login screen with 登录 as its title
		// extra.
		assertEquals("登录", next(a, LoginActivity.class).getStringExtra("title"));

		ViewPager pager = (ViewPager) vod.getView().findViewById(R.id.pager);
		tabs.getChildAt(3).performClick();
		// The tab click scrolls the inner pager smoothly, and Robolectric draws no frames, so
		// settle has to run the scroll to its end before page 3 can be read.
		settle(pager);
		View clip = page(a, vod, R.id.pager, 3);
		waitUntil("the clip tab", () -> clip.findViewById(R.id.fshake).getVisibility() == View.VISIBLE);
		// The clip tab has no banner area and shows cards instead, the first being a
		// VodJincaiChildView.
		assertEquals(View.GONE, clip.findViewById(R.id.rel1_content).getVisibility());
		ViewGroup cards = (ViewGroup) clip.findViewById(R.id.rel_container);
		assertEquals(2, cards.getChildCount());
		assertTrue(cards.getChildAt(0) instanceof VodJincaiChildView);
		assertEquals("父辈的故事", text(cards.getChildAt(1), R.id.txt_title));
		cards.getChildAt(1).findViewById(R.id.view_play).performClick();
		next(a, LoginActivity.class);

		// A swipe past the last inner tab moves the portal to page 2; after going back and jumping
		// the inner pager to tab 0, a swipe past the first tab moves the portal to page 0.
		swipe(pager, -200);
		assertEquals(2, portalPager.getCurrentItem());
		a.findViewById(R.id.rel_live).performClick();
		pager.setCurrentItem(0, false);
		swipe(pager, 200);
		assertEquals(0, portalPager.getCurrentItem());
	}

	@Test
	public void vodTabsWorkWhenTheSystemRecreatesThePortal() throws Exception {
		PortalActivity a = portal();
		a.findViewById(R.id.rel_live).performClick();
		// The indicator is looked up from the activity, which finds the one in the VOD page.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
		waitUntil("the tabs", () -> tabs.getChildCount() == 4);
		portal.recreate(); // the tabs come back through their empty constructors
		PortalActivity b = portal.get();
		Fragment vod = b.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
		waitUntil("the movie tab", () -> page(b, vod, R.id.pager, 1).findViewById(R.id.fshake).getVisibility() == View.VISIBLE);
		ListView channels = (ListView) page(b, vod, R.id.pager, 0).findViewById(R.id.list_channel);
		waitUntil("the channels", () -> channels.getChildCount() > 0);
		// The channel list's first visible row is clicked, and without a sign-in this too leads to
		// the login screen.
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		next(b, LoginActivity.class);
	}

	/** The programme ids the server lists under one of its catalogue nodes. */
	private List<String> programs(String node) {
		// Reads the server's private data.nodes through reflection and returns a node's live
		// programme list, so changes to it alter what the server sends; an id that is not found
		// fails the test with that id as the message.
		for (Object n : (List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(server, "data"), "nodes"))
			if (node.equals(ReflectionHelpers.getField(n, "id")))
				return ReflectionHelpers.getField(n, "programs");
		throw new AssertionError(node);
	}

	@Test
	public void emptyOrShrunkenCarouselsKeepThePagesWorking() throws Exception {
		// The banner lists are emptied before the portal opens, so the home and movie pages load
		// with no banners at all.
		programs("home_banner").clear();
		programs("movie_banner").clear();
		PortalActivity a = portal();
		ViewGroup blocks = (ViewGroup) page(a, null, R.id.vPager, 0).findViewById(R.id.rel_container);
		waitUntil("the home blocks", () -> blocks.getChildCount() == 3);
		a.findViewById(R.id.rel_live).performClick();
		Fragment vod = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
		ViewPager pager = (ViewPager) vod.getView().findViewById(R.id.pager);
		waitUntil("the tabs", () -> pager.getAdapter() != null);
		// Jumping without smooth scrolling makes the page current at once, with no need to settle.
		pager.setCurrentItem(1, false);
		View movie = page(a, vod, R.id.pager, 1);
		waitUntil("the movie tab", () -> movie.findViewById(R.id.fshake).getVisibility() == View.VISIBLE);
		pager.setCurrentItem(2, false);
		View tv = page(a, vod, R.id.pager, 2);
		ViewGroup points = (ViewGroup) tv.findViewById(R.id.vp_paiont);
		TextView title = (TextView) tv.findViewById(R.id.r1_item_txt);
		// The series tab has two banners, and after three seconds the second one, 山海之间, is shown.
		waitUntil("two banners", () -> points.getChildCount() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("山海之间", title.getText().toString());
		// the series tab is shown again, on its second banner, after the server dropped that banner
		programs("tv_banner").remove(1);
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(2, false);
		waitUntil("one banner", () -> points.getChildCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("江湖夜雨", title.getText().toString());
	}

	@Test
	public void recycledCategoryRowHidesThePlacesItsCategoryLacks() {
		Program p = new Program();
		p.title = "星河远航";
		ResourceData four = new ResourceData(), one = new ResourceData();
		// Row 0 has four programmes and row 1 has one, so building row 1 on top of row 0's view
		// must hide places 2 to 4 that row 0 had filled.
		four.list = Collections.nCopies(4, p);
		one.list = Arrays.asList(p);
		VodAdapter adapter = new VodAdapter(app(), Arrays.asList(four, one), R.layout.recommend_child_item);
		// Row 0's view is passed as the view to reuse for row 1, the way a ListView recycles rows.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rel_item_1).getVisibility());
		// The empty places are INVISIBLE, not GONE, so the one remaining place keeps its position
		// in the row.
		for (int id : new int[] {R.id.rel_item_2, R.id.rel_item_3, R.id.rel_item_4})
			assertEquals(View.INVISIBLE, row.findViewById(id).getVisibility());
	}

	@Test
	public void moreListIsNarrowedByEachFilterRowAskingTheServerAgain() throws Exception {
		// The more list opens for the tab_movie category, and the heading shows the programmeName
		// extra.
		Intent more = new Intent(app(), MoreVodActivity.class).putExtra("categoryId", "tab_movie").putExtra("programName", "最新电影");
		MoreVodActivity a = Robolectric.buildActivity(MoreVodActivity.class, more).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_more);
		ViewGroup types = (ViewGroup) a.findViewById(R.id.type_container), categories = (ViewGroup) a.findViewById(R.id.category_container);
		waitUntil("the grid", () -> grid.getAdapter() != null);
		assertEquals("最新电影", text(a, R.id.headbar_txt));
		assertEquals(Arrays.asList("星河远航", "长城守望", "欢乐一家人", "药店往事"), titles(grid));
		// The selected category label is drawn in #e34f2a, and once another one is chosen it goes
		// back to #7d7d7d.
		assertEquals(Color.parseColor("#e34f2a"), label(categories, "电影").getCurrentTextColor());

		// Each filter click asks the server again, so each result is awaited until the grid holds
		// exactly the expected titles.
		label(types, "剧情").performClick();
		waitUntil("the drama", () -> titles(grid).equals(Arrays.asList("药店往事")));
		label(categories, "电视剧").performClick();
		waitUntil("the series", () -> titles(grid).equals(Arrays.asList("山海之间")));
		assertEquals(Color.parseColor("#7d7d7d"), label(categories, "电影").getCurrentTextColor());
		// Without a sign-in, a grid click leads to the login screen.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		next(a, LoginActivity.class);
		label((ViewGroup) a.findViewById(R.id.times_container), "2018").performClick();
		// Adding the 2018 year filter to the series filter leaves no matches, so the grid becomes
		// empty.
		waitUntil("nothing", () -> titles(grid).isEmpty());
	}

	private static List<String> titles(AdapterView<?> list) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter with no view to reuse, so titles of rows off
			// screen are read too.
			t.add(text(list.getAdapter().getView(i, null, list), R.id.titile));
		}
		return t;
	}

	/**
	 * Every child of the row must contain an item_title TextView, or the cast or the read fails;
	 * when no label matches, the test fails naming the title.
	 */
	private static TextView label(ViewGroup row, String title) {
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView t = (TextView) row.getChildAt(i).findViewById(R.id.item_title);
			if (t.getText().toString().equals(title)) {
				return t;
			}
		}
		throw new AssertionError("no " + title);
	}

	@Test
	public void searchListsMatchesWithPlayCountsAndRefusesEmptyOrUnmatchedKeywords() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText key = (EditText) a.findViewById(R.id.edit_key);
		ListView list = (ListView) a.findViewById(R.id.lv_search);
		a.findViewById(R.id.bt_search).performClick();
		// An empty keyword is refused by the app itself, so the toast is immediate.
		assertEquals("不能发送空数据", ShadowToast.getTextOfLatestToast());

		key.setText("没有这部片");
		a.findViewById(R.id.bt_search).performClick();
		// An unmatched keyword needs the server's answer, which shows the refusal toast and the
		// no_data view.
		waitUntil("the refusal", () -> "没搜索到数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());

		key.setText("家");
		a.findViewById(R.id.bt_search).performClick();
		// The keyword field is emptied as soon as the search is sent, before any results come
		// back.
		assertEquals("", key.getText().toString());
		waitUntil("the matches", () -> list.getAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.no_data).getVisibility());
		assertEquals(Arrays.asList("欢乐一家人", "父辈的故事"), titles(list));
		// Play counts of ten thousand or more are shown in units of 万, smaller ones in full.
		assertEquals("播放:1万次", text(list.getAdapter().getView(0, null, list), R.id.content));
		assertEquals("播放:6100次", text(list.getAdapter().getView(1, null, list), R.id.content));

		SharedPreferencesUtils.setParam(app(), "usercode", "test01");
		// With a stored user code and isVip set to 1, the click still lands on OpenVipActivity and
		// shows the VIP-only toast.
		MyApplication.isVip = "1";
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		next(a, OpenVipActivity.class);
		assertEquals("本系统只对VIP客户开放，请开通VIP", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsHeadlinesOpenTheArticleAndMoreOpensTheList() throws Exception {
		PortalActivity a = portal();
		View home = page(a, null, R.id.vPager, 0);
		waitUntil("the news", () -> text(home, R.id.news0_title).length() > 0);
		home.findViewById(R.id.newsbtn2).performClick();
		NewsDetailActivity detail = TestSupport.startNext(a, NewsDetailActivity.class);
		// The title and time are shown as soon as the article opens, but the body is loaded later,
		// so it is awaited.
		assertEquals("五月热播剧集推荐", text(detail, R.id.stitle));
		assertEquals("2016-05-02 09:00:00", text(detail, R.id.stime));
		waitUntil("the article", () -> text(detail, R.id.newsdetail).trim().equals("五月，《江湖夜雨》《山海之间》在派视热播，欢迎观看。"));

		home.findViewById(R.id.news_more).performClick();
		NewsListActivity more = TestSupport.startNext(a, NewsListActivity.class);
		ListView list = (ListView) more.findViewById(R.id.listview);
		assertEquals("新闻资讯", text(more, R.id.title));
		// The news list has five entries, and the last one opens its own article.
		assertEquals(5, list.getAdapter().getCount());
		View last = list.getAdapter().getView(4, null, list);
		assertEquals("派视客户端用户突破百万", text(last, R.id.titile));
		list.performItemClick(last, 4, 4);
		NewsDetailActivity fifth = TestSupport.startNext(more, NewsDetailActivity.class);
		waitUntil("the fifth article", () -> text(fifth, R.id.newsdetail).trim().equals("派视客户端用户突破百万，感谢支持。"));
	}

	/** Lets the pager's scroll run to its end, as the frames drawn on a device would. */
	private static void settle(ViewPager p) {
		// One second of idle time lets the pager's scroller reach its end; the first computeScroll
		// moves the pager to the final position, and the second sees the scroller finished and
		// completes the scroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		p.computeScroll();
		p.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drawn across the view by dx pixels. */
	private static void swipe(View v, float dx) {
		// Presses at the view's centre, moves in five steps of dx/5 at 20 ms intervals, and lifts
		// at 120 ms; for dx -200 the steps go to -40, -80, -120, -160 and -200.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Idling afterwards runs whatever the pagers posted in response to the swipe.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
