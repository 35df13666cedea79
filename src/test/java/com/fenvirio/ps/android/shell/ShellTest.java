/*
 * Drives PortalActivity and the screens it opens under Robolectric, with the app pointed at a
 * closed port so that no request can reach a server. setUp resets static app state (the category
 * list and colour) before it builds a fresh portal for each test, because those statics outlive a
 * single test. Work that clicks, broadcasts or page changes queue on the main looper runs only
 * when idle() drains it, so most assertions come after an idle call. The network test registers
 * the test itself on the default EventBus to collect NetEvent types in netTypes.
 */
package com.fenvirio.ps.android.shell;

import static com.fenvirio.ps.android.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.android.mycommons.bean.ApkStatus;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.ChangSkinActivity;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.ScanCodeActivity;
import com.fenvirio.ps.android.activity.SettingActivity;
import com.fenvirio.ps.android.activity.WelcomeActivity;
import com.fenvirio.ps.android.activity.me.VP1Activity;
import com.fenvirio.ps.android.bean.event.NetEvent;
import com.fenvirio.ps.android.fragment.MeFragment;
import com.fenvirio.ps.android.fragment.RecommendFragment;
import com.fenvirio.ps.android.fragment.ShopFragment;
import com.fenvirio.ps.android.fragment.VodFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The app's shell with no server answering: welcome, portal tabs, settings, skins, network watch, scan. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	/**
	 * Kept next to portal so tests can recreate, pause and resume the same activity. After a
	 * recreate, portal must be read again from here.
	 */
	private ActivityController<PortalActivity> controller;
	private PortalActivity portal;
	/**
	 * Filled by onEvent only while the test is registered on the bus. JUnit makes a new instance
	 * for each test, so every test starts with an empty list.
	 */
	private final List<Integer> netTypes = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		// Nothing listens on this port, so every network call fails instead of being answered.
		TestSupport.pointAt(TestSupport.closedPort());
		// These statics survive from one test to the next in the same JVM. Clearing the list and
		// resetting the colour keeps each test independent of the ones before it.
		MyApplication.sCategoryList.clear();
		MyApplication.sColorV = "#2f3232";
		// setup() takes the portal through create, start and resume, so its views exist and are
		// laid out before any test clicks them.
		controller = Robolectric.buildActivity(PortalActivity.class).setup();
		portal = controller.get();
	}

	private static void idle() {
		// Runs every task now queued on the main looper, such as posted runnables and pager
		// scrolls, so views show the effect of the last click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the drawable resource the button's background was inflated from, which lets the test
	 * tell a selected icon from a plain one.
	 */
	private int icon(int id) {
		return shadowOf(portal.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static int color(View v) {
		// The cast fails with ClassCastException unless a plain colour was painted, so the cast is
		// itself part of the check.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void welcomeShowsEnterOnlyOnTheLastGuidePage() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.welcome_pager);
		View enter = welcome.findViewById(R.id.btn_enter);
		// There are three guide pages, so index 2 is the last.
		assertEquals(3, guide.getAdapter().getCount());
		// The order 1, 2, 0 checks that the button appears on reaching the last page and is hidden
		// again on leaving it.
		for (int page : new int[] {1, 2, 0}) {
			guide.setCurrentItem(page);
			idle();
			assertEquals(page == 2 ? View.VISIBLE : View.GONE, enter.getVisibility());
		}
	}

	@Test
	public void portalSwipesWhereAllowedSwitchesPagesAndIconsAndWarnsOnFirstBack() {
		ViewPager pager = (ViewPager) portal.findViewById(R.id.vPager);
		// From page 0 a full swipe moves to page 1. A second swipe from there is ignored, as the
		// message below states.
		swipe(pager);
		assertEquals(1, pager.getCurrentItem());
		swipe(pager);
		assertEquals("the VOD page keeps swipes for its own tabs", 1, pager.getCurrentItem());

		// The tabs, buttons and icons arrays run in parallel: index i is the same tab in each.
		int[] tabs = {R.id.rel_recommend, R.id.rel_live, R.id.rel_vod, R.id.rel_me};
		int[] buttons = {R.id.btn_recommend, R.id.btn_live, R.id.btn_vod, R.id.btn_me};
		int[][] icons = {{R.drawable.bt1, R.drawable.bt1_select}, {R.drawable.bt2, R.drawable.bt2_select},
				{R.drawable.bt3, R.drawable.bt3_select}, {R.drawable.bt4, R.drawable.bt4_select}};
		List<Class<?>> pages = Arrays.<Class<?>>asList(RecommendFragment.class, VodFragment.class, ShopFragment.class, MeFragment.class);
		// Visiting 3, 2, 0 and ending on the first tab checks, on each pass, that the icon
		// selected before has gone back to plain.
		for (int i : new int[] {3, 2, 0}) {
			portal.findViewById(tabs[i]).performClick();
			idle();
			assertEquals(i, pager.getCurrentItem());
			// Maps pager positions to fragment classes. Position 1 holds VodFragment and position
			// 2 holds ShopFragment, so rel_vod, index 2, opens the shop page.
			assertEquals(pages.get(i), ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
			for (int j = 0; j < 4; j++) {
				// Column 1 is the selected drawable and is expected only for the clicked tab. For
				// example, after clicking index 2, button 2 shows bt3_select and the other three
				// show their plain icons.
				assertEquals(icons[j][j == i ? 1 : 0], icon(buttons[j]));
			}
		}

		// Only one back press is sent. The portal shows a warning toast and does not finish.
		portal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次，即将退出", ShadowToast.getTextOfLatestToast());
		assertFalse(portal.isFinishing());
	}

	@Test
	public void portalPagesWorkWhenTheSystemRecreatesThem() {
		portal.findViewById(R.id.rel_me).performClick();
		idle();
		controller.recreate(); // the pages come back through their empty constructors
		// After recreate the controller holds a new activity instance, and the old reference is
		// stale.
		portal = controller.get();
		idle();
		portal.findViewById(R.id.vp_0).performClick();
		TestSupport.startNext(portal, VP1Activity.class);
		// This ApkStatus carries -1 as its status. The upgrade-failed toast that follows shows
		// that a receiver on the default bus still answers after the recreation.
		EventBus.getDefault().post(new ApkStatus("1", -1, ""));
		assertEquals("升级失败", ShadowToast.getTextOfLatestToast());
	}

	/** Drags a finger from the right edge to the left edge, low on the page. */
	private static void swipe(View pager) {
		// Every event shares down time t, and each move advances the event time by 20 ms.
		long t = SystemClock.uptimeMillis();
		// Starts 5 px inside the bottom-right corner. Basing y on the height keeps the touch low
		// on the page.
		float y = pager.getHeight() - 5, x = pager.getWidth() - 5;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, each shifting x/11 further left, so the finger ends at x - 10x/11 = x/11. For
		// a width of 485, x is 480, each step is about 43.6 px and the last move lands near 43.6.
		for (int k = 1; k <= 10; k++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x - k * x / 11, y, 0));
		}
		// The UP event lands where the last move ended, so lifting the finger adds no movement.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x / 11, y, 0));
		// Drains the looper so the settling scroll finishes before the caller reads the current
		// item.
		idle();
	}

	@Test
	public void settingSwitchesToggleAndChosenSkinIsStoredAndPaintsTitleBars() {
		portal.findViewById(R.id.rel_me).performClick();
		idle();
		portal.findViewById(R.id.rel_3).performClick();
		SettingActivity setting = TestSupport.startNext(portal, SettingActivity.class);
		int[] switches = {R.id.r1_switch, R.id.r2_switch, R.id.r3_switch, R.id.r4_switch, R.id.r5_switch, R.id.r6_switch};
		for (int id : switches) {
			View s = setting.findViewById(id);
			// Each switch is clicked twice: the first click must show switch_off and the second
			// switch_no.
			for (int image : new int[] {R.drawable.switch_off, R.drawable.switch_no}) {
				s.performClick();
				assertEquals(image, shadowOf(s.getBackground()).getCreatedFromResId());
			}
		}

		portal.findViewById(R.id.rel_4).performClick();
		ChangSkinActivity skin = TestSupport.startNext(portal, ChangSkinActivity.class);
		View first = skin.findViewById(R.id.select_v1), orange = skin.findViewById(R.id.select_v2);
		// With nothing chosen yet, the first swatch carries the selection mark.
		assertEquals(R.drawable.skin_select, shadowOf(first.getBackground()).getCreatedFromResId());
		orange.performClick();
		// Picking another swatch clears the previous swatch's background entirely, to null.
		assertEquals(null, first.getBackground());
		assertEquals(R.drawable.skin_select, shadowOf(orange.getBackground()).getCreatedFromResId());
		// The stored "#ec6700" with full alpha ff in front, which is how ColorDrawable reports it.
		int c = 0xffec6700;
		assertEquals(c, color(skin.findViewById(R.id.headbar)));
		// The choice is saved twice: as the swatch's view id, and as the colour string in the
		// "share_data" preferences.
		assertEquals(R.id.select_v2, prefs().getInt("selectSkinResId", 0));
		assertEquals("#ec6700", prefs().getString("colorValue", null));

		MyApplication.sColorV = "#2f3232"; // as after a restart: the portal reads the stored colour on its return
		// Pausing and resuming makes the portal read the stored colour again, since sColorV was
		// reset just above.
		controller.pause().resume();
		idle();
		assertEquals(c, color(portal.findViewById(R.id.head_view)));
		portal.findViewById(R.id.rel_recommend).performClick();
		idle();
		assertEquals(c, color(portal.findViewById(R.id.title)));
		// Screens built fresh after the choice also paint their title bars from the stored colour.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(c, color(again.findViewById(R.id.headbar)));
		ChangSkinActivity skinAgain = Robolectric.buildActivity(ChangSkinActivity.class).setup().get();
		assertEquals(R.drawable.skin_select, shadowOf(skinAgain.findViewById(R.id.select_v2).getBackground()).getCreatedFromResId());

		prefs().edit().putInt("selectSkinResId", 0x7f0fffff).commit(); // an id saved by an earlier build
		skinAgain = Robolectric.buildActivity(ChangSkinActivity.class).setup().get();
		// A stored id that matches no swatch falls back to marking the first swatch.
		assertEquals(R.drawable.skin_select, shadowOf(skinAgain.findViewById(R.id.select_v1).getBackground()).getCreatedFromResId());
	}

	private static android.content.SharedPreferences prefs() {
		// The preference file the skin screen writes, read here to check the keys it stored.
		return app().getSharedPreferences("share_data", Context.MODE_PRIVATE);
	}

	/**
	 * greenrobot EventBus finds methods named onEvent by reflection, so this one must stay public
	 * with this name. It runs on the thread that posts the event.
	 */
	public void onEvent(NetEvent event) {
		netTypes.add(event.type);
	}

	@Test
	public void connectivityChangesPostNetEventsAndToggleTheNoNetworkBar() {
		View bar = portal.findViewById(R.id.item_container);
		// With connectivity untouched, the no-network bar starts hidden.
		assertEquals(View.GONE, bar.getVisibility());
		EventBus.getDefault().register(this);
		try {
			// The arguments are detailed state, type, subtype, availability and state. A
			// disconnected Wi-Fi network should post NO_NETWORK and show the bar.
			change(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals("当前无网络连接，无法使用派视，请检查网络", ((TextView) portal.findViewById(R.id.net_tx_tips)).getText().toString());
			// A connected mobile network with LTE as its subtype should post G4_NETWORK and hide
			// the bar.
			change(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
			assertEquals(View.GONE, bar.getVisibility());
			// Exactly one event per broadcast, in order.
			assertEquals(Arrays.asList(NetEvent.NO_NETWORK, NetEvent.G4_NETWORK), netTypes);
		} finally {
			// Unregistering in finally keeps a failed assertion from leaving this test subscribed
			// to the shared bus.
			EventBus.getDefault().unregister(this);
		}
	}

	private static void change(NetworkInfo info) {
		// The active network must be set before the broadcast, because the receiver reads it while
		// handling the broadcast.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@Test
	public void scanReadsQrCodeFromPreviewShowsAndOpensWebAddress() throws Exception {
		portal.findViewById(R.id.view_scan).performClick();
		ScanCodeActivity scan = TestSupport.startNext(portal, ScanCodeActivity.class);
		// Reads the activity's private "camera" field by reflection, to feed it a frame.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		String url = "http://127.0.0.1/app/paishi";
		// The square code fits in the frame's top-left corner, whatever the preview size.
		int side = Math.min(size.width, size.height);
		BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a full-size Y plane followed by interleaved V and U at a quarter of that size
		// each, so width × height × 3/2 bytes. For example, 640×480 gives 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 is the neutral chroma value. Only the luma bytes are overwritten below, so the
		// chroma bytes keep this value.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the first width × height bytes, the luma plane, are written: 0 for dark
				// modules, and 255 for light modules and everything outside the square.
				boolean dark = x < side && y < side && code.get(x, y);
				nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		// Hands the frame to the preview callback the activity registered on the camera.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertEquals(url, ((TextView) scan.findViewById(R.id.txt_result)).getText().toString());
		// A decoded http address is both shown in the text view and opened with ACTION_VIEW.
		Intent open = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(url, open.getDataString());
	}

	@Test
	public void scanPreviewStartsAgainOnResumeOverTheSameSurface() {
		ActivityController<ScanCodeActivity> scan = Robolectric.buildActivity(ScanCodeActivity.class).setup();
		SurfaceHolder holder = ((SurfaceView) scan.get().findViewById(R.id.surface_scan)).getHolder();
		// Called by hand so the activity has a surface holder before it pauses.
		scan.get().surfaceCreated(holder);
		scan.pause().resume(); // a dialog covered it for a moment: the surface stays
		Camera camera = ReflectionHelpers.getField(scan.get(), "camera");
		// After pause and resume, the camera must be previewing again on the same holder it had
		// before.
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(holder, shadowOf(camera).getPreviewDisplay());
	}
}
