/*
 * Drives the live TV screens under Robolectric against a StubServer started for each test. It
 * covers the portal's channel list and DetailLiveActivity's player, five-day guide, quality popup,
 * favourite heart and touch gestures. setUp resets MyApplication's static sign-in, VIP and
 * category state, and tearDown destroys any open live screen before stopping the server. open
 * builds the live screen with the extras the channel list sends and waits for its VideoView to
 * play; helpers then reach the player's controller by child index and a day's guide by fragment
 * tag. Reloads, replays and quality switches are checked by counting recorded server requests that
 * match regular expressions.
 */
package com.fenvirio.ps.android.live;

import static com.fenvirio.ps.android.TestSupport.app;
import static com.fenvirio.ps.android.TestSupport.startNext;
import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.mycommons.view.VideoPlayerLayout;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.detail.DetailLiveActivity;
import com.fenvirio.ps.android.activity.mall.MallListActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.bean.EpgBean;
import com.fenvirio.ps.android.bean.LiveChannelData;
import com.fenvirio.ps.android.bean.event.NetEvent;
import com.fenvirio.stub.server.StubServer;

import de.greenrobot.event.EventBus;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

/** Live TV against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * Created fresh in each setUp, so request counts start at zero for every test.
	 */
	private StubServer server;
	/**
	 * The live screen opened last, or null until open runs; leave and tearDown use it to destroy
	 * that screen.
	 */
	private ActivityController<DetailLiveActivity> live;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// MyApplication's static fields are set before each test so that sign-in, VIP and category
		// state do not carry over from an earlier test.
		MyApplication.isVip = "";
		MyApplication.isLogined = false;
		MyApplication.sCategoryList = new ArrayList<>(Arrays.asList("home", "vod"));
	}

	@After
	public void tearDown() {
		leave();
		server.stop();
	}

	/** Opens the live screen of a channel as the channel list does (the VIP check passed), leaving the one open before. */
	private DetailLiveActivity open(String id, String title) throws InterruptedException {
		// Only one live screen is kept: the previous one is paused, stopped and destroyed before
		// the next is built.
		leave();
		live = Robolectric.buildActivity(DetailLiveActivity.class,
				new Intent(app(), DetailLiveActivity.class).putExtra("resourceId", id).putExtra("programName", title)).setup();
		// Playback starts asynchronously after setup, so this waits until the video reports
		// playing before returning.
		waitUntil("playing", () -> video(live.get()).isPlaying());
		return live.get();
	}

	private void leave() {
		// isDestroyed covers a test that has already destroyed the screen itself, as
		// playsLiveAndFollowsTheActivityLife does.
		if (live != null && !live.get().isDestroyed())
			live.pause().stop().destroy();
	}

	private static VideoPlayerLayout player(DetailLiveActivity a) {
		return (VideoPlayerLayout) a.findViewById(R.id.detail_liveplayerLayout);
	}

	private static VideoView video(DetailLiveActivity a) {
		return player(a).getVideoView();
	}

	/** The player's own controller bar. */
	private static View controller(DetailLiveActivity a) {
		// Index 1 of the player layout is taken as the controller bar, so this depends on
		// VideoPlayerLayout's child order.
		return player(a).getChildAt(1);
	}

	/** The views of the player's own controller: 0 play, 1 seek bar, 2 scale, 3 full screen. */
	private static View control(DetailLiveActivity a, int i) {
		return ((ViewGroup) controller(a)).getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** How often the server was asked for what matches this pattern. */
	private long asked(String regex) {
		// String.matches must match the whole recorded request, so patterns have to cover the full
		// path and query.
		return server.asked().stream().filter(s -> s.matches(regex)).count();
	}

	private static void signIn(LoginActivity login) throws InterruptedException {
		((EditText) login.findViewById(R.id.user_login_name)).setText("test01");
		EditText pwd = (EditText) login.findViewById(R.id.user_login_pwd);
		pwd.setText("123456");
		ViewGroup form = (ViewGroup) pwd.getParent();
		// The login button is found as the view right after the password field in the same parent,
		// not by id.
		form.getChildAt(form.indexOfChild(pwd) + 1).performClick();
		waitUntil("signed in", () -> MyApplication.isLogined);
	}

	/** The portal's live button, then the VOD page's live tab (its first). */
	private static ListView channels(PortalActivity portal) throws InterruptedException {
		portal.findViewById(R.id.rel_live).performClick();
		// A one-element array lets the lambda hand back the list it found.
		ListView[] list = {null};
		// Waits until the list exists, has an adapter and has laid out at least one row, because
		// callers read rows by child index.
		waitUntil("channel list", () -> (list[0] = (ListView) portal.findViewById(R.id.list_channel)) != null
				&& list[0].getAdapter() != null && list[0].getChildCount() > 0);
		return list[0];
	}

	/** The guide of one day tab, once its programmes have come. */
	private static ListView day(DetailLiveActivity a, int tab) throws InterruptedException {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(tab);
		ListView[] l = {null};
		waitUntil("day " + tab, () -> {
			// Pages are looked up by the tag FragmentPagerAdapter gives them; a fragment or its
			// view is null until the pager has created that page.
			Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
			l[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.detail_lv);
			return l[0] != null && l[0].getAdapter() != null;
		});
		return l[0];
	}

	private static LocalDateTime time(String s) {
		// Guide times carry no zone; they are converted with the system default zone where epoch
		// seconds are needed.
		return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static void click(ListView l, int pos) {
		// Builds a fresh row for the position and clicks with it, so the row need not be on
		// screen; the position is also passed as the id.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
	}

	private void rotate(String qualifiers) {
		// Changes the device qualifiers and then applies a configuration change to the open
		// screen, as a rotation does.
		RuntimeEnvironment.setQualifiers(qualifiers);
		live.configurationChange();
	}

	private static void touch(DetailLiveActivity a, int action, float x, float y) {
		// Sent through the activity, so the screen's own touch handling sees the event; the down
		// time and event time are both the current uptime.
		a.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void liveTabListsChannelsThenAsksForSignInThenVip() throws Exception {
		PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
		ListView list = channels(portal);
		// The stub server's channel list is expected to give exactly three rows.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("派视新闻", text(row, R.id.tvname));
		// The row shows the current programme after a fixed prefix, and the next programme after
		// an HH:mm time.
		assertTrue(text(row, R.id.programname).matches("正在直播 : .+"));
		assertTrue(text(row, R.id.nextprogram).matches("\\d\\d:\\d\\d : .+"));
		// The logo loads asynchronously, so this waits for the drawable rather than checking at
		// once.
		waitUntil("logo", () -> ((ImageView) row.findViewById(R.id.item_img)).getDrawable() != null);

		// The first click, while signed out, opens login. After signing in, the same click leads
		// to the VIP page with a toast, because setUp left isVip empty.
		list.performItemClick(row, 0, 0);
		signIn(startNext(portal, LoginActivity.class));
		list.performItemClick(row, 0, 0);
		startNext(portal, OpenVipActivity.class);
		assertEquals("本系统只对VIP客户开放，请开通VIP", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recycledChannelRowShowsNoGuideOfTheChannelBefore() throws Exception {
		ListView list = channels(Robolectric.buildActivity(PortalActivity.class).setup().get());
		((LiveChannelData) list.getAdapter().getItem(1)).list = null;
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("派视影院", text(row, R.id.tvname));
		assertEquals("", text(row, R.id.programname) + text(row, R.id.nextprogram));
	}

	@Test
	public void guideComesBackWhenTheSystemRecreatesTheScreen() throws Exception {
		// Day tab 2 is loaded first so its fragment exists when the system recreates the screen;
		// after recreate it must load its ten programmes again.
		day(open("ch1", "派视新闻"), 2);
		live.recreate(); // the day tabs come back through their empty constructors
		assertEquals(10, day(live.get(), 2).getCount());
	}

	@Test
	public void offlineLiveTabShowsChannelsNotTheLastGuide() throws Exception {
		// Visiting the channel list and three day tabs first means that, once the server stops,
		// the list must still show its three channels rather than guide data.
		channels(Robolectric.buildActivity(PortalActivity.class).setup().get());
		DetailLiveActivity a = open("ch1", "派视新闻");
		day(a, 1);
		day(a, 3);
		day(a, 2);
		server.stop();
		assertEquals(3, channels(Robolectric.buildActivity(PortalActivity.class).setup().get()).getAdapter().getCount());
	}

	@Test
	public void playsLiveAndFollowsTheActivityLife() throws Exception {
		DetailLiveActivity a = open("ch1", "派视新闻");
		// The scale control starts on the fit-screen drawable.
		assertEquals(R.drawable.mediacontroller_screen_fit, shadowOf(control(a, 2).getBackground()).getCreatedFromResId());
		assertEquals("派视新闻", ((TextView) a.findViewById(R.id.txt_programname)).getText().toString());
		// Exactly one play-address request with playType=2 in its query; the optional groups allow
		// other parameters before and after it.
		assertEquals(1, asked("/nav/play!getPlayURL\\?(.*&)?playType=2(&.*)?"));
		// Live play hides the seek bar, unlike the replay tested below.
		assertEquals(View.INVISIBLE, control(a, 1).getVisibility());
		// NetEvent 0 shows the no-network view. NetEvent 1 hides it and reloads the stream, seen
		// as a second fetch of the channel's m3u8.
		EventBus.getDefault().post(new NetEvent(0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.not_net).getVisibility());
		EventBus.getDefault().post(new NetEvent(1));
		assertEquals(View.GONE, a.findViewById(R.id.not_net).getVisibility());
		waitUntil("reloaded", () -> asked("/live/ch1\\.m3u8") == 2 && video(a).isPlaying());

		// Pause stops playback and resume restarts it. Destroy both stops playback and unregisters
		// the screen from EventBus.
		live.pause();
		assertFalse(video(a).isPlaying());
		live.resume();
		assertTrue(video(a).isPlaying());
		live.pause().stop().destroy();
		assertFalse(video(a).isPlaying());
		assertFalse(EventBus.getDefault().isRegistered(a));
	}

	@Test
	public void guideShowsFiveDaysScrolledToTheOneOnAir() throws Exception {
		DetailLiveActivity a = open("ch1", "派视新闻");
		// The indicator's first child holds the five tab views; the middle one, index 2, starts
		// selected.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < 5; i++)
			assertEquals(new String[] {"前天", "昨天", "今天", "明天", "后天"}[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		assertTrue(tabs.getChildAt(2).isSelected());

		// A programme's state comes from one clock reading. If it ends no later than now it is
		// replay; if it starts after now it is booking, whose text has a trailing space; otherwise
		// it is on air.
		LocalDateTime now = LocalDateTime.now();
		int onAir = -1;
		for (int d = -2; d <= 2; d++) {
			// d runs from -2 to 2, which maps to tabs 0 to 4; each tab holds ten programmes.
			ListView l = day(a, d + 2);
			assertEquals(10, l.getCount());
			for (int i = 0; i < 10; i++) {
				EpgBean e = (EpgBean) l.getItemAtPosition(i);
				View row = l.getAdapter().getView(i, null, l);
				// The row's time text must be the HH:mm that follows that day's date in startTime.
				assertTrue(e.startTime.startsWith(LocalDate.now().plusDays(d) + " " + text(row, R.id.tv_time)));
				assertEquals(e.title, text(row, R.id.programname));
				String state = !time(e.endTime).isAfter(now) ? "回看" : time(e.startTime).isAfter(now) ? "预约 " : "正在播放";
				// Replay is shown as an image and the other states as text, so the expected state
				// is compared with whichever one is visible.
				assertEquals(state, row.findViewById(R.id.status_img).getVisibility() == View.VISIBLE ? "回看" : text(row, R.id.status_txt));
				if (state.equals("正在播放"))
					onAir = i;
			}
		}
		ListView today = day(a, 2);
		// Copied into an effectively final local so the lambda can use it.
		int at = onAir;
		// Today's list must scroll by itself until the on-air row is within its visible range.
		waitUntil("on air shown", () -> today.getFirstVisiblePosition() <= at && at <= today.getLastVisiblePosition());
	}

	@Test
	public void endedReplaysOnAirGoesLiveToComeDoesNothing() throws Exception {
		DetailLiveActivity a = open("ch1", "派视新闻");
		// A programme yet to come starts nothing, so the only replay request counted below is
		// yesterday's.
		click(day(a, 3), 0);
		ListView yesterday = day(a, 1);
		EpgBean e = (EpgBean) yesterday.getItemAtPosition(0);
		// Shift and end times are the epoch seconds of the guide times in the system zone, which
		// must match the query the server receives.
		long start = time(e.startTime).atZone(ZoneId.systemDefault()).toEpochSecond();
		long end = time(e.endTime).atZone(ZoneId.systemDefault()).toEpochSecond();
		click(yesterday, 0);
		// Replay is recognised by the video reporting MediaPlayer.VOD_DURATION as its duration.
		waitUntil("replay", () -> video(a).isPlaying() && video(a).getDuration() == MediaPlayer.VOD_DURATION);
		assertEquals(1, asked("/live/ch1\\.m3u8\\?shifttime=" + start + "&endtime=" + end));
		assertEquals(View.VISIBLE, control(a, 1).getVisibility());
		// replay: the player's controller with its seek bar, not the screen's button bar over it
		touch(a, MotionEvent.ACTION_DOWN, 160, 150);
		assertEquals(View.VISIBLE, controller(a).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.headbutton).getVisibility());

		// The screen is rotated to landscape, then the main looper runs for the whole duration so
		// playback finishes and the completion dialog appears.
		rotate("+land");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MediaPlayer.VOD_DURATION));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("播放完毕", shadowOf(done).getMessage().toString());
		// The negative button closes the dialog, and the screen asks for portrait again.
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		ListView today = day(a, 2);
		int onAir = 0;
		// Clicks the first row of today whose playStatus is "2".
		while (!"2".equals(((EpgBean) today.getItemAtPosition(onAir)).playStatus))
			onAir++;
		// Touching first shows the controller, as it did during replay, so the check below shows
		// that going live hides it.
		touch(a, MotionEvent.ACTION_DOWN, 160, 150);
		click(today, onAir);
		waitUntil("live again", () -> asked("/live/ch1\\.m3u8") == 2 && video(a).isPlaying());
		assertEquals(View.GONE, controller(a).getVisibility());
		// Opening asked for a play address once, so the replay and the return to live together add
		// the other two requests.
		assertEquals(3, asked("/nav/play!getPlayURL\\?.*"));
	}

	@Test
	public void qualityListsTheAddressesOnceAndPlaysTheChosen() throws Exception {
		DetailLiveActivity a = open("ch2", "派视影院");
		EventBus.getDefault().post(new NetEvent(1));
		// The NetEvent reload gives two requests for ch2's default stream before the quality popup
		// is used.
		waitUntil("reloaded", () -> asked("/live/ch2\\.m3u8") == 2 && video(a).isPlaying());

		a.findViewById(R.id.fanyanview).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lvGroup);
		// Even after the reload the popup lists three qualities, each once.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(new String[] {"流畅", "标清", "高清"}[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		// Choosing the third quality closes the popup and plays the channel's _high stream,
		// fetched once.
		click(list, 2);
		assertFalse(popup.isShowing());
		waitUntil("high", () -> asked("/live/ch2_high\\.m3u8") == 1 && video(a).isPlaying());

		// With the server stopped, choosing another quality shows the error toast instead of
		// playing.
		server.stop();
		a.findViewById(R.id.fanyanview).performClick();
		click((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup), 1);
		waitUntil("error", () -> "系统源未接入".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void heartShowsAndStoresTheFavourite() throws Exception {
		// The favourite is stored for a signed-in user, so the test signs in through the login
		// screen first.
		signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		DetailLiveActivity a = open("ch2", "派视影院");
		View heart = a.findViewById(R.id.img_col);
		assertEquals(R.drawable.live_col, shadowOf(heart.getBackground()).getCreatedFromResId());
		heart.performClick();
		waitUntil("favourite", () -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.live_col_ed);

		// Reopening the channel must read the favourite back and show the filled heart.
		View again = open("ch2", "派视影院").findViewById(R.id.img_col);
		waitUntil("shown as favourite", () -> shadowOf(again.getBackground()).getCreatedFromResId() == R.drawable.live_col_ed);
	}

	@Test
	public void fullScreenScalingAndDrags() throws Exception {
		DetailLiveActivity a = open("ch3", "派视少儿");
		View headbar = a.findViewById(R.id.headbar);
		// Advances the main looper six seconds before the tap, so the tap is checked from the
		// state after any timed hiding that began when the screen opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		touch(a, MotionEvent.ACTION_DOWN, 160, 150);
		touch(a, MotionEvent.ACTION_UP, 160, 150);
		assertEquals(View.VISIBLE, headbar.getVisibility());
		// live: the screen's own button bar, not the player's controller under it
		assertEquals(View.VISIBLE, a.findViewById(R.id.headbutton).getVisibility());
		assertEquals(View.GONE, controller(a).getVisibility());
		// After 10.1 more seconds both bars are hidden again, so their timeout is no longer than
		// that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
		assertEquals(View.GONE, headbar.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.headbutton).getVisibility());

		TextView info = (TextView) a.findViewById(R.id.operation_info);
		// Each press moves to the next scale mode and shows its name, in this order from the
		// starting mode.
		for (String name : new String[] {"原始比例", "适应屏幕", "拉伸", "裁剪"}) {
			a.findViewById(R.id.adjustview).performClick();
			assertEquals(name, info.getText().toString());
		}

		// The requested orientation changes at once, but the layout follows only after the
		// configuration change that rotate applies.
		a.findViewById(R.id.fullview).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		rotate("+land");
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.findViewById(R.id.rel_video).getLayoutParams().height);
		assertEquals("退出全屏", ((TextView) control(a, 3)).getText().toString());
		// In landscape, back returns the screen to portrait instead of leaving it.
		a.findViewById(R.id.img_back).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		rotate("+port");
		assertEquals("全屏", ((TextView) control(a, 3)).getText().toString());

		int w = a.getWindowManager().getDefaultDisplay().getWidth();
		AudioManager audio = a.getSystemService(AudioManager.class);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A vertical drag near the right edge and one near the left; between them they must raise
		// both the music volume and the window brightness.
		for (float x : new float[] {w - 10, 10}) {
			touch(a, MotionEvent.ACTION_DOWN, x, 150);
			touch(a, MotionEvent.ACTION_MOVE, x, 100);
			touch(a, MotionEvent.ACTION_MOVE, x, 50);
			assertEquals(View.VISIBLE, a.findViewById(R.id.operation_volume_brightness).getVisibility());
			touch(a, MotionEvent.ACTION_UP, x, 50);
		}
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		assertTrue(a.getWindow().getAttributes().screenBrightness > 0.5f);
	}

	@Test
	public void shareAndShop() throws Exception {
		DetailLiveActivity a = open("ch3", "派视少儿");
		a.findViewById(R.id.shareview).performClick();
		// Sharing only shows a toast, while the price view opens the mall list.
		assertEquals("分享暂不可用", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.myprice).performClick();
		startNext(a, MallListActivity.class);
	}
}
