/*
 * Checks the favourites, watch history and cache list screens as the StubServer fills them. Users
 * sign in through AccountTest.signIn, and favourites and plays are recorded by calling the server
 * directly with the stored user code and ticket. The list screens are then read row by row from
 * their adapters. Row clicks show the VIP gate until AccountTest.becomeVip has run, and after that
 * they open live or VOD detail screens. Deletions go through edit mode, marking rows and a confirm
 * dialog, and removing the last row shows the empty view and hides the edit button.
 */
package com.fenvirio.ps.android.user;

import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static com.fenvirio.ps.android.user.AccountTest.pref;
import static com.fenvirio.ps.android.user.AccountTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.CacheListActivity;
import com.fenvirio.ps.android.activity.CollectListActivity;
import com.fenvirio.ps.android.activity.HistoryListActivity;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.detail.DetailLiveActivity;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.bean.HistroyInfo;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.stub.server.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** Favourites, watch history and the cache list against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * Created in setUp and stopped in tearDown, so each test starts from the server's initial
	 * data.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Reset because the AccountTest helpers used here depend on these statics starting signed
		// out and not VIP.
		MyApplication.isLogined = false;
		MyApplication.isVip = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What the detail screens send for the signed-in user (favourite, play). */
	static void call(String service) throws Exception {
		// Service already carries its own query string, so the user code and ticket are appended
		// with &; both come from preferences, so this must run after signIn has stored a ticket.
		try (InputStream in = new URL(HttpContants.ACCESS_LINK + service + "&userCode=" + pref("usercode") + "&ticket=" + pref("ticket")).openStream()) {
			// Reading the whole body makes the request complete before the method returns, so the
			// list screens opened next see the new entry; the body itself is ignored.
			in.readAllBytes();
		}
	}

	static ListView listOf(Activity a, int id, int rows) throws InterruptedException {
		ListView lv = (ListView) a.findViewById(id);
		// Waits for an exact row count, so the wait ends only when the list holds exactly that
		// many rows, not earlier with fewer or more.
		waitUntil(rows + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	static String titles(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built from the adapter with no view to reuse, so rows count whether or
			// not they are on screen.
			View row = lv.getAdapter().getView(i, null, lv);
			TextView content = (TextView) row.findViewById(R.id.content);
			// Rows without a content view, such as the day headers in history, add only their
			// title; for example, a header gives 今天; and a programme gives 星河远航 播放:1万次;.
			s.append(((TextView) row.findViewById(R.id.titile)).getText()).append(content == null ? "" : " " + content.getText()).append(";");
		}
		return s.toString();
	}

	/** Marks the given rows in edit mode and deletes them after the confirm dialog. */
	static void deleteRows(Activity a, ListView lv, int... rows) {
		a.findViewById(R.id.txt_edit).performClick();
		for (int row : rows) shadowOf(lv).performItemClick(row);
		a.findViewById(R.id.btn_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static String next(Activity a) {
		// getNextStartedActivity consumes the intent it returns, so each call sees the following
		// start; if nothing was started, the call throws.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void favouritesOpenBehindTheChecksAndDeleteMarkedOnes() throws Exception {
		signIn("test01", "123456");
		// a1 and a2 are saved with playType 1 and ch1 with playType 2; the list shows the newest
		// first (a2, ch1, a1), and the ch1 row is the one that opens the live detail screen.
		call("user!favorite?assetId=a1&episodeId=1&playType=1");
		call("user!favorite?assetId=ch1&episodeId=1&playType=2");
		call("user!favorite?assetId=a2&episodeId=1&playType=1");
		CollectListActivity collect = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		ListView lv = listOf(collect, R.id.listview, 3);
		assertEquals("长城守望 播放:9300次;派视新闻 播放:0次;星河远航 播放:1万次;", titles(lv));
		// The account is not VIP yet, so the click leads to OpenVipActivity together with the
		// VIP-only toast.
		shadowOf(lv).performItemClick(0);
		assertEquals(OpenVipActivity.class.getName(), next(collect));
		assertEquals("本系统只对VIP客户开放，请开通VIP", ShadowToast.getTextOfLatestToast());

		AccountTest.becomeVip();
		shadowOf(lv).performItemClick(1);
		assertEquals(DetailLiveActivity.class.getName(), next(collect));
		shadowOf(lv).performItemClick(2);
		assertEquals(DetailVodActivity.class.getName(), next(collect));

		// Rows 0 and 2 are a2 and a1, so only ch1 is left, and the edit panel closes after the
		// deletion.
		deleteRows(collect, lv, 0, 2);
		lv = listOf(collect, R.id.listview, 1);
		assertEquals("派视新闻 播放:0次;", titles(lv));
		assertEquals(View.GONE, collect.findViewById(R.id.edit_view).getVisibility());

		collect.findViewById(R.id.txt_edit).performClick();
		// Select-all marks every row without any item clicks, and the same clear and confirm steps
		// then empty the list.
		collect.findViewById(R.id.btn_clearall).performClick();
		collect.findViewById(R.id.btn_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("empty view", () -> collect.findViewById(R.id.collection_not_records).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, collect.findViewById(R.id.txt_edit).getVisibility());
	}

	@Test
	public void historyGroupsTheLastSevenDaysAndDeletesMarkedOnes() throws Exception {
		signIn("test02", "123456");
		// test02 already has a play from yesterday and one from within seven days, and this play
		// of a1 adds one for today; each group is one header row plus its programme, which gives
		// six rows.
		call("play!getPlayURL?resourceId=a1&episodeId=1");
		HistoryListActivity history = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		ListView lv = listOf(history, R.id.lv_1, 6);
		assertEquals("今天;星河远航 播放:1万次;昨天;长城守望 播放:9300次;7天内;江湖夜雨 播放:2万次;", titles(lv));
		// Position 0 is the today header, so position 1 is the first programme.
		shadowOf(lv).performItemClick(1);
		assertEquals(OpenVipActivity.class.getName(), next(history));

		// Row 3 is the only programme of yesterday, so its header goes with it and the count drops
		// from six to four.
		deleteRows(history, lv, 3);
		lv = listOf(history, R.id.lv_1, 4);
		assertEquals("今天;星河远航 播放:1万次;7天内;江湖夜雨 播放:2万次;", titles(lv));

		AccountTest.becomeVip();
		shadowOf(lv).performItemClick(3);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(DetailVodActivity.class.getName(), detail.getComponent().getClassName());
		// After that deletion, row 3 is the seven-day programme, and its resource id is passed on
		// to the detail screen.
		assertEquals("a5", detail.getStringExtra("resourceId"));

		deleteRows(history, lv, 1, 3);
		waitUntil("empty view", () -> history.findViewById(R.id.collection_not_records).getVisibility() == View.VISIBLE);
		// Once every programme is deleted, the adapter is removed entirely rather than left empty.
		assertEquals(null, lv.getAdapter());
	}

	@Test
	public void historyAnswerWithoutTodayOrSevenDayListsShowsAndDeletesYesterday() throws Exception {
		HistoryListActivity history = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		waitUntil("empty view", () -> history.findViewById(R.id.collection_not_records).getVisibility() == View.VISIBLE);
		// No one is signed in, so the list is empty at first; the answer for request code 21 is
		// then fed in directly, and it carries only a yesterday list, with no today or seven-day
		// list and no play count.
		history.urlRequestComplete(21, new Gson().fromJson("{ret:0,result:{list:[{yesterdayPlayHist:[{id:'a1',title:'星河远航'}]}]}}", HistroyInfo.class));
		ListView lv = listOf(history, R.id.lv_1, 2);
		// With no play count in the answer, the row shows zero plays.
		assertEquals("昨天;星河远航 播放:0次;", titles(lv));
		history.findViewById(R.id.txt_edit).performClick();
		shadowOf(lv).performItemClick(1);
		history.findViewById(R.id.btn_clear).performClick();
		// Marking the yesterday row and pressing clear must still bring up the confirm dialog even
		// though the other lists are missing.
		assertEquals(true, ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void cacheListFromTheMePageShowsRecentPlays() throws Exception {
		signIn("test02", "123456");
		PortalActivity portal = AccountTest.mePage(Robolectric.buildActivity(PortalActivity.class));
		// rel_2 is the Me page row that opens the cache list, which shows test02's recent plays.
		portal.findViewById(R.id.rel_2).performClick();
		CacheListActivity cache = TestSupport.startNext(portal, CacheListActivity.class);
		ListView lv = listOf(cache, R.id.listview, 2);
		assertEquals("长城守望 播放:9300次;江湖夜雨 播放:2万次;", titles(lv));

		TextView edit = (TextView) cache.findViewById(R.id.txt_edit);
		edit.performClick();
		// A second click on edit switches edit mode off again, closing the panel and putting back
		// the edit label.
		edit.performClick();
		assertEquals(View.GONE, cache.findViewById(R.id.edit_view).getVisibility());
		assertEquals("编辑", edit.getText().toString());

		deleteRows(cache, lv, 0);
		lv = listOf(cache, R.id.listview, 1);
		assertEquals("江湖夜雨 播放:2万次;", titles(lv));
		// Unlike in the favourites and history tests, no VIP purchase comes before this click, yet
		// it opens the VOD detail screen.
		shadowOf(lv).performItemClick(0);
		assertEquals(DetailVodActivity.class.getName(), next(cache));

		deleteRows(cache, lv, 0);
		// Deleting the last row shows the empty view and also hides the edit button.
		waitUntil("empty view", () -> cache.findViewById(R.id.collection_not_records).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, edit.getVisibility());
	}
}
