/*
 * Drives DetailVodActivity against a fresh StubServer as a signed-in user and checks the outcome
 * both on screen and on the server. setUp logs in over HTTP and stores the credentials and ticket
 * in the app preferences; get reads the server's JSON directly with the same ticket, for play
 * history or favourites. Each opened screen's controller is kept in opened, so tests can recreate
 * it or drive its lifecycle and tearDown can close them all before the server stops. Checks go
 * through waitUntil because loading and playback finish on later main-looper turns.
 */
package com.fenvirio.ps.android.detail;

import static com.fenvirio.ps.android.TestSupport.app;
import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.view.VideoPlayerLayout;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.stub.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.vov.vitamio.widget.VideoView;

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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The VOD detail screen, opened by DetailVodActivity.startActivity, for the signed-in test01, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailVodTest {
	private StubServer server;
	private String auth;
	/**
	 * Controllers in opening order, so opened.get(0) is the first screen a test opened.
	 */
	private final List<ActivityController<DetailVodActivity>> opened = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// The login answer's result.ticket is the session ticket used both by the app and by the
		// direct queries.
		String ticket = get("user!login?userCode=test01&password=123456").getAsJsonObject("result").get("ticket").getAsString();
		SharedPreferencesUtils.setParam(app(), "usercode", "test01");
		SharedPreferencesUtils.setParam(app(), "userpwd", "123456");
		SharedPreferencesUtils.setParam(app(), "ticket", ticket);
		auth = "userCode=test01&ticket=" + ticket;
	}

	@After
	public void tearDown() {
		for (ActivityController<DetailVodActivity> c : opened) {
			c.close();
		}
		server.stop();
	}

	private JsonObject get(String query) throws Exception {
		// Each query is appended to the server's /nav/ path and the whole body is read as UTF-8
		// JSON.
		try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/nav/" + query).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private DetailVodActivity open(String resourceId, String title) throws InterruptedException {
		// A bare host activity only issues the start request; next builds the detail screen from
		// the Intent it recorded.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DetailVodActivity.startActivity(host, resourceId, title);
		return next(host);
	}

	/** Builds the DetailVodActivity that the given activity asked Android to start; waits for its tabs (shown once the episodes answer). */
	private DetailVodActivity next(Activity from) throws InterruptedException {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(DetailVodActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<DetailVodActivity> c = Robolectric.buildActivity(DetailVodActivity.class, i).setup();
		opened.add(c);
		waitUntil("tabs", () -> c.get().findViewById(R.id.detail_comment_lv) != null);
		return c.get();
	}

	private static VideoView video(Activity a) {
		return ((VideoPlayerLayout) a.findViewById(R.id.detail_vodplayerLayout)).getVideoView();
	}

	/** Waits until the player plays the given file of the server. */
	private static void waitPlaying(Activity a, String file) throws InterruptedException {
		// Reads the private mMediaPlayer and its mPath by reflection; for a5_1.mp4 the path must
		// end in /vod/a5_1.mp4 while the player reports playing.
		waitUntil("playing " + file, () -> video(a).isPlaying()
				&& ReflectionHelpers.getField(ReflectionHelpers.getField(video(a), "mMediaPlayer"), "mPath").toString().endsWith("/vod/" + file));
	}

	private static void touch(Activity a) {
		// A single ACTION_DOWN at (160, 150) with no matching ACTION_UP; the tests use it to bring
		// back the player controls and the title bar.
		a.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 160, 150, 0));
	}

	private String lastPlayed() throws Exception {
		// Takes the newest history entry (topN=1) and joins asset and episode ids, giving a5_1 for
		// the first episode of a5.
		JsonObject h = get("user!getUserPlayHistoryPage?topN=1&" + auth).getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonObject();
		return h.get("assetId").getAsString() + "_" + h.get("episodeId").getAsString();
	}

	private static void showPage(Activity a, int page) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(page);
	}

	private static View row(Activity a, int listId, int pos) throws InterruptedException {
		AbsListView list = (AbsListView) a.findViewById(listId);
		// getChildAt counts laid-out rows from the first visible one, so pos is a visible row
		// index; the wait covers rows that appear only after data loads.
		waitUntil("row " + pos, () -> list.getChildCount() > pos);
		return list.getChildAt(pos);
	}

	/** Chooses the item at pos of the list, as a tap does. */
	private static void choose(Activity a, int listId, int pos) throws InterruptedException {
		AbsListView list = (AbsListView) a.findViewById(listId);
		// The row position doubles as the item id.
		list.performItemClick(row(a, listId, pos), pos, pos);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void openingPlaysTheFirstEpisodeAndRecordsItInHistory() throws Exception {
		DetailVodActivity a = open("a5", "江湖夜雨");
		assertEquals("江湖夜雨", text(a.getWindow().getDecorView(), R.id.txt_programname));
		waitPlaying(a, "a5_1.mp4");
		// Six episodes for a5, and the first one is what plays and gets recorded.
		assertEquals(6, ((AbsListView) a.findViewById(R.id.gv_sitcom)).getCount());
		assertEquals("a5_1", lastPlayed());
	}

	@Test
	public void choosingAnEpisodePlaysIt() throws Exception {
		DetailVodActivity a = open("a5", "江湖夜雨");
		waitPlaying(a, "a5_1.mp4");
		// Index 2 is the third episode, so a5_3 must play and become the newest history entry.
		choose(a, R.id.gv_sitcom, 2);
		waitPlaying(a, "a5_3.mp4");
		assertEquals("a5_3", lastPlayed());
	}

	@Test
	public void commentsArePostedListedAndUpvoted() throws Exception {
		DetailVodActivity a = open("a1", "星河远航");
		EditText box = (EditText) a.findViewById(R.id.detail_vod_edit);
		View send = a.findViewById(R.id.detail_vod_send);
		// An empty box is answered with a toast; the text with an ampersand then has to arrive
		// unchanged.
		send.performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		box.setText("好看 & 感人");
		send.performClick();
		waitUntil("sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		View r = row(a, R.id.detail_comment_lv, 0);
		// The list shows the message with two leading spaces and the sender's nickname.
		assertEquals("  好看 & 感人", text(r, R.id.item_msg));
		assertEquals("测试用户", text(r, R.id.item_nikename));
		r.findViewById(R.id.upvoteId).performClick();
		waitUntil("upvoted", () -> "1".equals(text(r, R.id.good_count)));

		// A second screen for a1 loads the comment and its one upvote back from the server.
		View loaded = row(open("a1", "星河远航"), R.id.detail_comment_lv, 0);
		assertEquals("  好看 & 感人", text(loaded, R.id.item_msg));
		assertEquals("1", text(loaded, R.id.good_count));
	}

	@Test
	public void descriptionTabShowsTheAssetText() throws Exception {
		DetailVodActivity a = open("a1", "星河远航");
		// Page 2 of the pager is the description tab; its text begins with four spaces.
		showPage(a, 2);
		waitUntil("description", () -> text(a.getWindow().getDecorView(), R.id.detail_dec).startsWith("    太阳即将熄灭"));
	}

	@Test
	public void tabsKeepTheirProgramWhenTheSystemRecreatesTheScreen() throws Exception {
		DetailVodActivity a = open("a5", "江湖夜雨");
		((EditText) a.findViewById(R.id.detail_vod_edit)).setText("好看");
		// The comment is posted before recreation, so the recreated screen can only show it by
		// loading it again.
		a.findViewById(R.id.detail_vod_send).performClick();
		waitUntil("sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		showPage(a, 2);
		opened.get(0).recreate(); // the tabs come back through their empty constructors
		DetailVodActivity b = opened.get(0).get();
		// All four tabs are checked after recreation: description, comments, five related
		// programs, and six episodes on page 0.
		waitUntil("description", () -> text(b.getWindow().getDecorView(), R.id.detail_dec).startsWith("    一个雨夜"));
		assertEquals("  好看", text(row(b, R.id.detail_comment_lv, 0), R.id.item_msg));
		waitUntil("related", () -> ((AbsListView) b.findViewById(R.id.listview)).getCount() == 5);
		showPage(b, 0);
		waitUntil("episodes", () -> ((AbsListView) b.findViewById(R.id.gv_sitcom)).getCount() == 6);
	}

	@Test
	public void choosingARelatedProgramOpensItsDetail() throws Exception {
		DetailVodActivity a = open("a5", "江湖夜雨");
		// Page 3 holds the related list; choosing its first row opens that program and finishes
		// the current screen.
		showPage(a, 3);
		View r = row(a, R.id.listview, 0);
		String title = text(r, R.id.titile);
		choose(a, R.id.listview, 0);
		DetailVodActivity b = next(a);
		assertTrue(a.isFinishing());
		assertEquals(title, text(b.getWindow().getDecorView(), R.id.txt_programname));
	}

	@Test
	public void favouriteIsStoredAndShownFilled() throws Exception {
		DetailVodActivity a = open("a1", "星河远航");
		View col = a.findViewById(R.id.img_col);
		col.performClick();
		// The icon state is read from the resource the background drawable was created from:
		// live_col_ed filled, live_col empty.
		waitUntil("filled", () -> shadowOf(col.getBackground()).getCreatedFromResId() == R.drawable.live_col_ed);
		// The favourite must also be on the server, as the first entry of the favourite list.
		JsonObject fav = get("user!favoriteList?" + auth).getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("a1", fav.get("assetId").getAsString());

		DetailVodActivity other = open("a2", "长城守望");
		waitPlaying(other, "a2_1.mp4");
		assertEquals(R.drawable.live_col, shadowOf(other.findViewById(R.id.img_col).getBackground()).getCreatedFromResId());
		// Reopening a1 must show the filled icon again while a2 showed it empty, so the state is
		// kept per program.
		View again = open("a1", "星河远航").findViewById(R.id.img_col);
		waitUntil("filled again", () -> shadowOf(again.getBackground()).getCreatedFromResId() == R.drawable.live_col_ed);
	}

	@Test
	public void playbackFullScreenScaleAndTheActivityLife() throws Exception {
		DetailVodActivity a = open("a1", "星河远航");
		waitPlaying(a, "a1_1.mp4");
		ActivityController<DetailVodActivity> c = opened.get(0);
		// The player layout's second child is its control bar; children 2 and 3 of that bar are
		// taken as the scale and full-screen buttons.
		ViewGroup controller = (ViewGroup) ((ViewGroup) a.findViewById(R.id.detail_vodplayerLayout)).getChildAt(1);
		View title = a.findViewById(R.id.headbar), video = a.findViewById(R.id.rel_video);
		touch(a);
		assertEquals(View.VISIBLE, controller.getVisibility());
		View scale = controller.getChildAt(2);
		scale.performClick();
		assertEquals(R.drawable.mediacontroller_screen_size, shadowOf(scale.getBackground()).getCreatedFromResId());
		// After 5.1 s without input the title bar is hidden; another touch shows it again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals(View.GONE, title.getVisibility());
		touch(a);
		assertEquals(View.VISIBLE, title.getVisibility());

		TextView full = (TextView) controller.getChildAt(3);
		// Each turn clicks full screen and checks the requested orientation, then applies the
		// qualifier and a configuration change to rotate the screen as the system would.
		for (String turn : new String[] {"+land", "+port"}) {
			boolean land = turn.equals("+land");
			full.performClick();
			assertEquals(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
			RuntimeEnvironment.setQualifiers(turn);
			c.configurationChange();
			// Landscape: the video fills the height and indicator, pager and detail_vod_bar are
			// gone; portrait: video height 240 and all three visible.
			assertEquals(land ? ViewGroup.LayoutParams.MATCH_PARENT : 240, video.getLayoutParams().height);
			for (int id : new int[] {R.id.indicator, R.id.pager, R.id.detail_vod_bar})
				assertEquals(land ? View.GONE : View.VISIBLE, a.findViewById(id).getVisibility());
			assertEquals(land ? "退出全屏" : "全屏", full.getText().toString());
		}
		// Pausing the activity stops playback and resuming restarts it; after destroy the player
		// reports duration 0.
		c.pause();
		assertEquals(false, video(a).isPlaying());
		c.resume();
		assertEquals(true, video(a).isPlaying());
		a.findViewById(R.id.img_back).performClick();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		assertEquals(0, video(a).getDuration());
	}
}
